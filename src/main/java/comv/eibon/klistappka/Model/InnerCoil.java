/*
 * Process-wide holder for one server response: its JSON content, content type, response type and a
 * flag showing that something was set. All fields are static, so every caller shares one slot and
 * each set call overwrites the last. reset returns the slot to its empty state.
 */
package comv.eibon.klistappka.Model;

import comv.eibon.klistappka.Model.Primitives.ResponseContentType;
import comv.eibon.klistappka.Model.Primitives.ResponseType;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerCoil {
    private static JSONObject responseContent;
    private static ResponseContentType responseContentType = ResponseContentType.NONE;
    private static ResponseType responseType = ResponseType.NONE;
    /**
     * Each setter sets this to true, and only reset sets it back to false.
     */
    private static boolean response = false;

    public static JSONObject getResponseContent() {
        return responseContent;
    }

    public static void setResponseContent(ResponseContentType contentType, ResponseType responseType, JSONObject data) {
        InnerCoil.responseContent = data;
        InnerCoil.responseType = responseType;
        InnerCoil.responseContentType = contentType;
        InnerCoil.response = true;
    }

    public static void setData(ResponseContentType contentType, ResponseType responseType, String data) throws JSONException {
        // The text is parsed before any field changes, so invalid JSON throws JSONException and
        // leaves the previous response intact.
        InnerCoil.responseContent = new JSONObject(data);
        InnerCoil.responseType = responseType;
        InnerCoil.responseContentType = contentType;
        InnerCoil.response = true;
    }

    public static void setData(ResponseContentType contentType, ResponseType responseType) {
        // The content is left untouched, so getResponseContent still returns whatever an earlier
        // call stored.
        InnerCoil.responseType = responseType;
        InnerCoil.responseContentType = contentType;
        InnerCoil.response = true;
    }

    public static JSONObject getJsonObject(){return responseContent;}
    public static ResponseContentType getResponseContentType() {
        return responseContentType;
    }
    public static ResponseType getResponseType() {
        return responseType;
    }
    public static boolean isResponse() {
        return response;
    }

    public static void reset() {
        // reset stores an empty JSONObject rather than null; the content is null only until the
        // first set or reset.
        responseContent = new JSONObject();
        responseType = ResponseType.NONE;
        responseContentType = ResponseContentType.NONE;
        response = false;
    }
}
