/*
 * Response type for the remove-token call, identified only by its ResponseType tag.
 */
package com.zendedex.trioair.api.responses;

import com.zendedex.trioair.api.enums.ResponseType;

public class RemoveTokenResponse extends BaseResponse {
    @Override
    public ResponseType getResponseType() {
        return ResponseType.RemoveTokenResponse;
    }
}
