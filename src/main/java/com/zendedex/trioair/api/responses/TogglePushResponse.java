/*
 * Response type for the push-toggle call, identified only by its ResponseType tag.
 */
package com.zendedex.trioair.api.responses;

import com.zendedex.trioair.api.enums.ResponseType;

public class TogglePushResponse extends BaseResponse {

    @Override
    public ResponseType getResponseType() {
        return ResponseType.TogglePushResponse;
    }
}
