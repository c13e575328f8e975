// Stand-in for the general content search response: a status and the result rows.
package com.fenvovel.content.common;

public class GeneralContentResponse {
    private final StatusCode statusCode;
    private final GeneralSearchResult[] results;

    public GeneralContentResponse(StatusCode statusCode, GeneralSearchResult[] results) {
        this.statusCode = statusCode;
        this.results = results;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public GeneralSearchResult[] getContentSearchResult() {
        return results;
    }
}
