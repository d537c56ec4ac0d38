/*
 * Callback for a suit tap, receiving the whole list, the tapped path and its index.
 */
package com.selrino.phtoeditr.interfaces;

import java.util.ArrayList;

public interface WFSP_Background_Click_of_Bg {
    void on_background_of_bg_clicked(ArrayList<String> list_effects, String path_of_suit, int position_suit_selected);
}
