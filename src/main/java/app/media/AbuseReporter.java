/*
 * Lazily created singleton that files abuse reports against comments and statuses. Each report
 * method builds a request body map, resolves the report-abuse base URL and path from
 * NavigateRoutes, and creates an ApiService for that base URL. It then posts the body and
 * flat-maps the response through RxTransforms.responseMapper(). The two methods differ only in the
 * objType value they send.
 */
package app.media;

import com.talnenia.directly.wrapper.base.ApiService;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Abuse reporter is a single controller for managing contents/users that are being reported
 * as abuse
 */
public class AbuseReporter {
    private static AbuseReporter instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AbuseReporter getInstance() {
        if (instance == null) {
            instance = new AbuseReporter();
        }

        return instance;
    }

    private AbuseReporter() {
    }

    public Observable<String> reportComment(String comment, int catalogType, String objId) {
        Map<String, Object> body = new HashMap<>();
        // nullToEmpty keeps a null comment from going into the body as null.
        body.put("comment", StringUtils3.nullToEmpty(comment));
        body.put("tipType", catalogType);
        // objType is 1 here and 2 in reportStatus; it is the only body field that differs between
        // the two requests.
        body.put("objType", 1);
        body.put("objId", objId);

        BaseNavigateResult directlyRes = NavigateRoutes.getReportAbuseRoute();

        return ServiceFactory.getInstance().create(ApiService.class, directlyRes.getBaseUrl())
                .reportAbuse(directlyRes.getPath(), body)
                .flatMap(RxTransforms.responseMapper());
    }

    public Observable<String> reportStatus(String comment, int catalogType, String objId) {
        Map<String, Object> body = new HashMap<>();
        body.put("comment", StringUtils3.nullToEmpty(comment));
        body.put("tipType", catalogType);
        body.put("objType", 2);
        body.put("objId", objId);

        BaseNavigateResult musResult = NavigateRoutes.getReportAbuseRoute();

        return ServiceFactory.getInstance().create(ApiService.class, musResult.getBaseUrl())
                .reportAbuse(musResult.getPath(), body)
                .flatMap(RxTransforms.responseMapper());
    }

}
