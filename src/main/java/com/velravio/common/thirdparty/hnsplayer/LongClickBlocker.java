/*
 * Swallows long presses on any view it is registered on.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.view.View;

final class LongClickBlocker implements View.OnLongClickListener {
	@Override
    public boolean onLongClick(View view) {
        // Returning true reports the long click as consumed.
        return true;
    }
}
