package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** The rematch button: on the menu it opens the rematch list (the board's part is the board's issue). */
final class RematchClickListener implements View.OnClickListener {
    private final MenuActivity menu;
    private final GameboardActivity board;

    RematchClickListener(MenuActivity menu) {
        this.menu = menu;
        this.board = null;
    }

    RematchClickListener(GameboardActivity board) {
        this.menu = null;
        this.board = board;
    }

    @Override
    public void onClick(View view) {
        if (menu != null) {
            menu.startActivity(new Intent().setClassName(menu, "com.renvifen.generic.RematchActivity"));
        }
    }
}
