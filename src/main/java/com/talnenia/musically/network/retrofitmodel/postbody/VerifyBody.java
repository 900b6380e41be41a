/*
 * Holds a verification request made of a type, a value and a nested Props object carrying
 * provider, code and bind token strings. The public constants name type and provider strings, but
 * the setters accept any string unchanged.
 */
package com.talnenia.musically.network.retrofitmodel.postbody;

public class VerifyBody {
    public static final String VERIFY_PROVIDER_ALI = "ali";
    public static final String VERIFY_PROVIDER_GOOGLE = "google";
    public static final String VERIFY_PROVIDER_TWITTER = "twitter";
    public static final String VERIFY_TYPE_CAPTCHA = "CAPTCHA";
    public static final String VERIFY_TYPE_DEVICE = "DEVICE";
    private Props props;
    private String type;
    private String value;

    public Props getProps() {
        return props;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setProps(Props props) {
        this.props = props;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Not static, so a Props can only be created through an existing VerifyBody, for example
     * body.new Props(), and it keeps a hidden reference to that body.
     */
    public class Props {
        private String bindToken;
        private String code;
        private String provider;

        public String getBindToken() {
            return this.bindToken;
        }

        public String getCode() {
            return this.code;
        }

        public String getProvider() {
            return this.provider;
        }

        public void setBindToken(String bindToken) {
            this.bindToken = bindToken;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }
    }
}
