/*
 * Binds each asset path in suits to a square ImageView of view_height pixels, decoding the asset
 * again on every bind. Tapping an item moves the mark to it, rebinds the list and reports the path
 * and position to the WFSP_Background_Click_of_Bg callback. selected_suit starts at 0, so the
 * first suit is marked before any tap.
 */
package com.selrino.phtoeditr.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrino.phtoeditr.interfaces.WFSP_Background_Click_of_Bg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The suit list: a square thumbnail of each suit asset, the selected one marked.
 */
public class WFSP_Adapter_for_Suit_Selection extends RecyclerView.Adapter<WFSP_Adapter_for_Suit_Selection.SuitHolder> {

    Context context;
    ArrayList<String> suits;
    WFSP_Background_Click_of_Bg click_of_bg;
    int view_height;
    boolean change_background;
    int selected_suit = 0;

    public WFSP_Adapter_for_Suit_Selection(Context context, ArrayList<String> suits, WFSP_Background_Click_of_Bg click_of_bg, int view_height, boolean change_background) {
        this.context = context;
        this.suits = suits;
        this.click_of_bg = click_of_bg;
        this.view_height = view_height;
        this.change_background = change_background;
    }

    /**
     * notifyDataSetChanged rebinds every row, so one call clears the old mark and draws the new
     * one.
     */
    public void setSelected_suit(int selected_suit) {
        this.selected_suit = selected_suit;
        notifyDataSetChanged();
    }

    @Override
    public SuitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv_suit = new ImageView(context);
        // Width and height are both view_height, so every thumbnail is square.
        // RecyclerView.LayoutParams is used because the ImageView is the item's root view.
        iv_suit.setLayoutParams(new RecyclerView.LayoutParams(view_height, view_height));
        iv_suit.setPadding(6, 6, 6, 6);
        return new SuitHolder(iv_suit);
    }

    @Override
    public void onBindViewHolder(final SuitHolder holder, int position) {
        try {
            InputStream istr = context.getAssets().open(suits.get(position));
            holder.iv_suit.setImageBitmap(BitmapFactory.decodeStream(istr));
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both colours are set on every bind because holders are reused; otherwise a recycled view
        // could keep a yellow mark.
        holder.iv_suit.setBackgroundColor(position == selected_suit ? Color.YELLOW : Color.TRANSPARENT);
        holder.iv_suit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, since items
                // may have moved since then.
                int position = holder.getAdapterPosition();
                setSelected_suit(position);
                click_of_bg.on_background_of_bg_clicked(suits, suits.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return suits.size();
    }

    static class SuitHolder extends RecyclerView.ViewHolder {
        ImageView iv_suit;

        SuitHolder(ImageView iv_suit) {
            super(iv_suit);
            this.iv_suit = iv_suit;
        }
    }
}
