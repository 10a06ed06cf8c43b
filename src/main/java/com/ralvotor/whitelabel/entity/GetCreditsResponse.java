/*
 * Reads the credits reply into immutable nested objects. A missing or non-object "data" or
 * "credits" gives a total of 0, so getData().getCredits() never returns null.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/** The reply of the credits call: {"status", "data": {"credits": {"total_points"}}}. */
public class GetCreditsResponse {
    private final boolean status;
    private final Data data;

    public GetCreditsResponse(JSONObject response) {
        status = response.optBoolean("status");
        // "data" is read twice: once for the null check and once to reach "credits".
        JSONObject credits = response.optJSONObject("data") == null ? null : response.optJSONObject("data").optJSONObject("credits");
        // optInt also gives 0 when "total_points" is missing or not a number.
        data = new Data(new Credits(credits == null ? 0 : credits.optInt("total_points")));
    }

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final Credits credits;

        Data(Credits credits) {
            this.credits = credits;
        }

        public Credits getCredits() {
            return credits;
        }
    }

    public static class Credits {
        private final int totalPoints;

        Credits(int totalPoints) {
            this.totalPoints = totalPoints;
        }

        public int getTotalPoints() {
            return totalPoints;
        }
    }
}
