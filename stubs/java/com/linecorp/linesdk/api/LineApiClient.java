// Stand-in for the LINE SDK's API client (only declared by the app).
package com.linecorp.linesdk.api;

public interface LineApiClient {
}
