package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * The server's body of a refused request (HTTP 400).
 */
public class ErrorModel {

    @SerializedName("message")
    public String message;

    /**
     * Gson leaves this null when the refused body has no "message" field.
     */
    public String getMessage() {
        return message;
    }
}
