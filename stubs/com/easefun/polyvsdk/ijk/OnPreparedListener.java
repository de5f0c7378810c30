// Stand-in for the Polyv video SDK "prepared" listener (not served by any registry).
package com.easefun.polyvsdk.ijk;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;

public interface OnPreparedListener {

    void onPrepared(IMediaPlayer mp);
}
