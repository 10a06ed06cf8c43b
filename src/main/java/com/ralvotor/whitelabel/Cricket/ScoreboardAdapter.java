/*
 * The constructor builds every row up front through add(), and onBindViewHolder later copies a
 * row's cells into the Row's TextViews. It also sets bold on header rows. The innings comes from
 * Scoreboard.innings(key). getItemCount caps the count at the caller's rowCount, so built rows
 * past that count are never shown.
 */
package com.ralvotor.whitelabel.Cricket;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One innings panel of the scoreboard, row by row: the batting header, the batsmen who faced a
 * ball, one "yet to bat" row when some have not (hasNaN), extras, the total, then, when there are
 * bowlers, the bowling header and the bowlers.
 */
public class ScoreboardAdapter extends RecyclerView.Adapter<ScoreboardAdapter.Row> {
    private final Context context;
    /**
     * rows and bold are parallel lists: index i of each describes row i, and add() keeps them in
     * step.
     */
    private final List<String[]> rows = new ArrayList<>();
    private final List<Boolean> bold = new ArrayList<>();
    private final int rowCount;

    public ScoreboardAdapter(Context context, Scoreboard scoreboard, int rowCount, String key, int hasNaN) {
        this.context = context;
        this.rowCount = rowCount;
        Scoreboard.Innings innings = scoreboard.innings(key);
        add(true, context.getString(R.string.batting), "R", "B", "SR");
        List<String> yetToBat = new ArrayList<>();
        for (Scoreboard.Batsman batsman : innings.batsmen) {
            // A NaN strike rate means the batsman has not faced a ball; such names are gathered
            // for one shared row instead of their own rows.
            if (Double.isNaN(batsman.getStrikeRate())) {
                yetToBat.add(batsman.name);
            } else {
                add(false, batsman.name, String.valueOf(batsman.runs), String.valueOf(batsman.balls),
                        String.format(java.util.Locale.US, "%.2f", batsman.getStrikeRate()));
            }
        }
        // The caller's hasNaN flag decides this row, not yetToBat. With 1 and no NaN batsman the
        // row lists no names; with any other value the gathered names are not shown.
        if (hasNaN == 1) {
            add(false, context.getString(R.string.yet_to_bat, String.join(", ", yetToBat)), "", "", "");
        }
        add(false, context.getString(R.string.extras), String.valueOf(innings.getExtras()), "", "");
        // For 156 runs, 4 wickets and overs "20" the total row reads "156-4" and "(20)".
        add(true, context.getString(R.string.total), innings.getRuns() + "-" + innings.getWickets(), "(" + innings.getOvers() + ")", "");
        if (!innings.getBowlers().isEmpty()) {
            add(true, context.getString(R.string.bowling), "O", "R", "W");
            for (Scoreboard.Bowler bowler : innings.getBowlers()) {
                add(false, bowler.name, bowler.overs, String.valueOf(bowler.runs), String.valueOf(bowler.wickets));
            }
        }
    }

    /**
     * Each row needs four cells, because binding indexes cells 0 through 3; every call here passes
     * four.
     */
    private void add(boolean isHeader, String... cells) {
        rows.add(cells);
        bold.add(isHeader);
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.scoreboard_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row holder, int position) {
        String[] cells = rows.get(position);
        for (int i = 0; i < holder.cells.length; i++) {
            holder.cells[i].setText(cells[i]);
            // Style is set on every bind because a recycled Row keeps the typeface of the row it
            // showed before.
            holder.cells[i].setTypeface(null, bold.get(position) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** The activity counts the rows it expects; the panel shows no more rows than it has. */
    @Override
    public int getItemCount() {
        // With rowCount 5 and 9 built rows, 5 rows show; with rowCount 12, all 9 show.
        return Math.min(rowCount, rows.size());
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView[] cells;

        Row(View view) {
            super(view);
            // The order name, first, second, third matches the cell order that add() receives.
            cells = new TextView[]{view.findViewById(R.id.scoreName), view.findViewById(R.id.scoreFirst),
                    view.findViewById(R.id.scoreSecond), view.findViewById(R.id.scoreThird)};
        }
    }
}
