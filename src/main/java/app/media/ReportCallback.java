/*
 * Notifies a validatable listener that a report was accepted.
 */
package app.media;

public interface ReportCallback extends Validatable
{
    void onReportSuccess();
}
