/*
 * The constructor parses the reply into four Innings and the batting order, and each Innings holds
 * nested Batsman and Bowler entries. A missing data object or innings object is replaced by an
 * empty one, and a missing array is skipped. So every Innings field is non-null and holds zeroes
 * and empty lists when nothing came. ScoreboardAdapter picks an innings through innings(key) and
 * reads its batsmen, bowlers and totals.
 */
package com.ralvotor.whitelabel.Cricket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A match's full scoreboard, from the backend's reply {"status", "data": {"status", "innings_order",
 * "team1_first", "team2_first", "team1_second", "team2_second"}}. An innings not played yet is empty.
 */
public class Scoreboard {
    public final Innings team1FirstInnings, team2FirstInnings, team1SecondInnings, team2SecondInnings;
    /** The sides in batting order, e.g. ["team1", "team2", "team1", "team2"]. */
    public final List<String> inningsOrder = new ArrayList<>();
    private final String status;

    public Scoreboard(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        // Status is null only when the key is absent, so callers can tell a missing status from an
        // empty one.
        status = data.has("status") ? data.optString("status") : null;
        JSONArray order = data.optJSONArray("innings_order");
        // A missing order array leaves inningsOrder empty rather than null.
        for (int i = 0; order != null && i < order.length(); i++) {
            inningsOrder.add(order.optString(i));
        }
        team1FirstInnings = new Innings(data.optJSONObject("team1_first"));
        team2FirstInnings = new Innings(data.optJSONObject("team2_first"));
        team1SecondInnings = new Innings(data.optJSONObject("team1_second"));
        team2SecondInnings = new Innings(data.optJSONObject("team2_second"));
    }

    public String getStatus() {
        return status;
    }

    /** The panel key of ScoreboardAdapter ("team1_1", "team2_1", "team1_2", "team2_2") to its innings. */
    public Innings innings(String key) {
        // Any other key, "team1_1" included, falls to the first side's first innings; a null key
        // throws NullPointerException, as any string switch does.
        switch (key) {
            case "team2_1":
                return team2FirstInnings;
            case "team1_2":
                return team1SecondInnings;
            case "team2_2":
                return team2SecondInnings;
            default:
                return team1FirstInnings;
        }
    }

    /** One side's innings: the total, its batsmen and the other side's bowlers. */
    public static class Innings {
        private final int runs, wickets, extras;
        private final String overs;
        public final List<Batsman> batsmen = new ArrayList<>();
        private final List<Bowler> bowlers = new ArrayList<>();

        Innings(JSONObject json) {
            // An innings not in the reply parses as zero runs, wickets and extras, overs "0", and
            // no players.
            if (json == null) {
                json = new JSONObject();
            }
            runs = json.optInt("runs");
            wickets = json.optInt("wickets");
            extras = json.optInt("extras");
            // The default "0" lets the total row show "(0)" for an innings with no overs field.
            overs = json.optString("overs", "0");
            JSONArray bats = json.optJSONArray("batsmen");
            for (int i = 0; bats != null && i < bats.length(); i++) {
                batsmen.add(new Batsman(bats.optJSONObject(i)));
            }
            JSONArray bowls = json.optJSONArray("bowlers");
            for (int i = 0; bowls != null && i < bowls.length(); i++) {
                bowlers.add(new Bowler(bowls.optJSONObject(i)));
            }
        }

        public int getRuns() {
            return runs;
        }

        public int getWickets() {
            return wickets;
        }

        public int getExtras() {
            return extras;
        }

        public String getOvers() {
            return overs;
        }

        public List<Bowler> getBowlers() {
            return bowlers;
        }
    }

    /** A batsman's line; a batsman who has not faced a ball has no strike rate (NaN). */
    public static class Batsman {
        final String name;
        final int runs, balls;
        private final double strikeRate;

        Batsman(JSONObject json) {
            name = json.optString("name");
            runs = json.optInt("runs");
            balls = json.optInt("balls");
            // isNull is true for a missing key or a JSON null, giving NaN, which the adapter reads
            // as "yet to bat"; a strike rate of 0 stays 0.0 and counts as batted.
            strikeRate = json.isNull("strike_rate") ? Double.NaN : json.optDouble("strike_rate");
        }

        public double getStrikeRate() {
            return strikeRate;
        }
    }

    /** A bowler's figures. */
    public static class Bowler {
        final String name, overs;
        final int runs, wickets;

        Bowler(JSONObject json) {
            name = json.optString("name");
            // Overs stay text, such as "3.4", so the format comes through unchanged.
            overs = json.optString("overs");
            runs = json.optInt("runs");
            wickets = json.optInt("wickets");
        }
    }
}
