/*
 * Holds a download response as Gson fills it: a message, an error and an output block with the
 * file's url, crc, book_p, a download error, whether a close box is shown, a subscription plan and
 * an optional special message. Snake-case JSON keys are mapped to fields with SerializedName.
 * getOutput never returns null; it creates an empty Output when the JSON had none, so callers can
 * read output fields without a check.
 */
package fennodor.bookModule.model;

import com.google.gson.annotations.SerializedName;

import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel;

/** Gson model of the book / audio / video download responses. */
public class BookDownloadModel {
    private String message;
    private String error;
    /**
     * Gson can overwrite this default with null when the JSON holds "output": null, which is why
     * getOutput recreates it.
     */
    private Output output = new Output();

    public String getMessage() { return message; }
    public void setMessage(String v) { message = v; }
    public String getError() { return error; }
    public void setError(String v) { error = v; }
    public Output getOutput() { if (output == null) output = new Output(); return output; }
    public void setOutput(Output v) { output = v; }

    public static class Output {
        /**
         * url starts empty, so it reads as an empty string when the JSON has no url key, while crc
         * and the other fields stay null.
         */
        private String url = "";
        private String crc;
        @SerializedName("book_p")
        private String bookP;
        @SerializedName("download_error")
        private String downloadError;
        @SerializedName("show_box_close")
        private Boolean showBoxClose;
        @SerializedName("sub_plan")
        private SubPlanModel subPlan;
        @SerializedName("special_message")
        private SpecialMessage specialMessage;

        public String getUrl() { return url; }
        public void setUrl(String v) { url = v; }
        public String getCrc() { return crc; }
        public void setCrc(String v) { crc = v; }
        public String getBookP() { return bookP; }
        public void setBookP(String v) { bookP = v; }
        public String getDownloadError() { return downloadError; }
        public void setDownloadError(String v) { downloadError = v; }
        public Boolean getShowBoxClose() { return showBoxClose; }
        public void setShowBoxClose(Boolean v) { showBoxClose = v; }
        public SubPlanModel getSubPlan() { return subPlan; }
        public void setSubPlan(SubPlanModel v) { subPlan = v; }
        public SpecialMessage getSpecialMessage() { return specialMessage; }
        public void setSpecialMessage(SpecialMessage v) { specialMessage = v; }
    }

    /** A server message shown as a dialog (e.g. the subscription download limit). */
    public static class SpecialMessage {
        private String title;
        private String message;
        @SerializedName("button_text")
        private String buttonText;

        public String getTitle() { return title; }
        public void setTitle(String v) { title = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { message = v; }
        public String getButtonText() { return buttonText; }
        public void setButtonText(String v) { buttonText = v; }
    }
}
