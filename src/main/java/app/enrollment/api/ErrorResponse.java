/*
 * Gson model of an error reply. Its "error" object becomes an ErrorDetail with a user message, a
 * technical message and a numeric code, plus flagged and shown flags that callers can change after
 * parsing through the setters.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    public class ErrorDetail {
        @SerializedName("message") private String message;
        @SerializedName("technical_message") private String technicalMessage;
        private int code;
        private boolean flagged;
        /**
         * shown starts false and changes only through setShown.
         */
        private boolean shown = false;

        public boolean isFlagged() {
            return flagged;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTechnicalMessage() {
            return technicalMessage;
        }

        public void setTechnicalMessage(String technicalMessage) {
            this.technicalMessage = technicalMessage;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public boolean isShown() {
            return this.shown;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }
    }

    @SerializedName("error") public ErrorDetail error;

    public ErrorDetail getError() {
        return error;
    }
}
