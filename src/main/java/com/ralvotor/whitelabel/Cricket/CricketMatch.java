/*
 * A CricketMatch is built either from a backend JSON object or from a Parcel, and writeToParcel
 * writes it back out. Parcel values are read by position, so the Parcel constructor must read the
 * six strings in exactly the order writeToParcel writes them. CREATOR is what Android calls to
 * rebuild the object when it arrives in an Intent or Bundle. The fields are set only at
 * construction and are exposed through getters.
 */
package com.ralvotor.whitelabel.Cricket;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A match of the cricket list: its id, the two sides, and whether it is limited-overs ("1") or two-innings ("2"). */
public class CricketMatch implements Parcelable {
    private String matchId, team1Name, team2Name, team1ShortName, team2ShortName, inningsType;

    /**
     * Leaves every field null, whereas the JSON constructor yields empty strings for missing keys.
     */
    public CricketMatch() {
    }

    public CricketMatch(JSONObject json) {
        // optString returns "" for a missing key, so an absent field becomes an empty string,
        // never null.
        matchId = json.optString("match_id");
        team1Name = json.optString("team1_name");
        team2Name = json.optString("team2_name");
        team1ShortName = json.optString("team1_short_name");
        team2ShortName = json.optString("team2_short_name");
        inningsType = json.optString("innings_type");
    }

    /**
     * Must mirror the field order of writeToParcel, or values land in the wrong fields.
     */
    protected CricketMatch(Parcel in) {
        matchId = in.readString();
        team1Name = in.readString();
        team2Name = in.readString();
        team1ShortName = in.readString();
        team2ShortName = in.readString();
        inningsType = in.readString();
    }

    public static final Creator<CricketMatch> CREATOR = new Creator<CricketMatch>() {
        @Override
        public CricketMatch createFromParcel(Parcel in) {
            return new CricketMatch(in);
        }

        @Override
        public CricketMatch[] newArray(int size) {
            return new CricketMatch[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
        dest.writeString(team1Name);
        dest.writeString(team2Name);
        dest.writeString(team1ShortName);
        dest.writeString(team2ShortName);
        dest.writeString(inningsType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags stay 0.
        return 0;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public String getTeam1ShortName() {
        return team1ShortName;
    }

    public String getTeam2ShortName() {
        return team2ShortName;
    }

    public String getInningsType() {
        return inningsType;
    }
}
