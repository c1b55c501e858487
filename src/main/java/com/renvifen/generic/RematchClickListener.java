package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** The rematch button: on the menu it opens the rematch list; on the board, once the game is over, it asks for a rematch. */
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
            menu.startActivity(new Intent(menu, RematchActivity.class));
        } else {
            board.playButtonClick();
            board.showConfirmDialog(DialogType.CONFIRM_REMATCH, null);
        }
    }
}
