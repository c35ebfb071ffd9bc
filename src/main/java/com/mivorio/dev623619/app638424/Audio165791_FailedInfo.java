/*
 * Runnable that removes dialog 3 from its Audio165791 activity and shows a long toast saying track
 * info could not be retrieved.
 */
package com.mivorio.dev623619.app638424;

import android.widget.Toast;

    final class Audio165791_FailedInfo implements Runnable {
        Audio165791_FailedInfo(Audio165791 outer) {
            this.outer = outer;
        }

        @Override
        public final void run() {
            this.outer.removeDialog(3);
            Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        final Audio165791 outer;
    }
