/*
 * Handles the player screen's action buttons by view id. Every branch first clears pending
 * hideHandler callbacks, then logs an analytics event tagged with serviceId and server time. Close
 * finishes the player. Like and dislike update the entry for serviceId in the shared
 * likeDislikeConfigs map, repaint the buttons and save the whole map. The three browse buttons
 * finish the player with result code 1 for wallpapers, 0 for videos or 2 for ringtones.
 */
package com.ixviria;

import android.content.Intent;
import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.platform.data.ApplicationVideoPalyerLikeDislikeConfig;
import com.platform.data.Muftapplication;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;
import com.platform.utils.Common;

final class PlayerActionClickListener implements View.OnClickListener {
    final VideoPlayer player;

    PlayerActionClickListener(VideoPlayer player) {
        this.player = player;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View view) {
        Intent intent;
        // Ids not listed in the switch match no case and do nothing.
        switch (view.getId()) {
            case R.id.videoclose:
                player.hideHandler.removeCallbacksAndMessages(null);
                // The status text is the current position and the duration, each formatted by
                // timeFormatter, joined by '#'.
                Analytics.logEventWithStatus("VidClose", player.serviceId, ""
                        + EngineUtils.getServerTime(),Container.PLAYER,player.timeFormatter.formatTime(player.videoView.getCurrentPosition())+ "#" +player.timeFormatter.formatTime(player.videoView.getDuration()));
                player.finish();
                break;
            case R.id.like_RL:
                player.hideHandler.removeCallbacksAndMessages(null);
                Common.storeEvent(player.serviceId, "Like", player);
                Analytics.logEvent("VidLike", player.serviceId, ""
                        + EngineUtils.getServerTime(),Container.PLAYER);

                // Like toggles. If the entry is already liked, the flag is cleared and the button
                // shows plain. Otherwise like is set and dislike is cleared, so the two flags are
                // never both set by this path.
                if (player.likeDislikeConfigs.containsKey(player.serviceId)) {
                    ApplicationVideoPalyerLikeDislikeConfig values = player.likeDislikeConfigs
                            .get(player.serviceId);
                    // This second lookup returns the same object as values, so the flag tested is
                    // the stored one.
                    if (player.likeDislikeConfigs.get(player.serviceId).isLike) {
                        values.isLike = false;
                        // put stores the same object again, since the change already shows through
                        // values.
                        player.likeDislikeConfigs.put(player.serviceId, values);
                        player.likeLayout.setBackgroundResource(R.drawable.like_btn);
                    } else {
                        values.isLike = true;
                        values.isDisLike = false;
                        player.likeDislikeConfigs.put(player.serviceId, values);
                        player.likeLayout.setBackgroundResource(R.drawable.like_btn_selected);
                        player.dislikeLayout.setBackgroundResource(R.drawable.dislike_btn);

                    }
                } else {
                    // On the first tap for an entry not yet in the map, only isLike is assigned
                    // and only the like button is repainted.
                    ApplicationVideoPalyerLikeDislikeConfig values = new ApplicationVideoPalyerLikeDislikeConfig();
                    values.isLike = true;
                    player.likeLayout.setBackgroundResource(R.drawable.like_btn_selected);
                    player.likeDislikeConfigs.put(player.serviceId, values);
                }
                // Writes the whole map to videoPlayerLikeDislikePath after every like change.
                Common.saveObject(player.likeDislikeConfigs, Muftapplication.getState().videoPlayerLikeDislikePath);
                break;

            case R.id.dilike_RL:
                player.hideHandler.removeCallbacksAndMessages(null);
                Common.storeEvent(player.serviceId, "Dislike", player);
                Analytics.logEvent("VidDislike", player.serviceId, ""
                        + EngineUtils.getServerTime(),Container.PLAYER);
                // Dislike mirrors like. A second tap clears isDisLike. Otherwise dislike is set,
                // like is cleared and the like button is drawn plain.
                if (player.likeDislikeConfigs.containsKey(player.serviceId)) {
                    ApplicationVideoPalyerLikeDislikeConfig values = player.likeDislikeConfigs
                            .get(player.serviceId);
                    if (player.likeDislikeConfigs.get(player.serviceId).isDisLike) {
                        values.isDisLike = false;
                        player.likeDislikeConfigs.put(player.serviceId, values);
                        player.dislikeLayout.setBackgroundResource(R.drawable.dislike_btn);
                    } else {
                        values.isDisLike = true;
                        values.isLike = false;
                        player.likeDislikeConfigs.put(player.serviceId, values);
                        player.dislikeLayout.setBackgroundResource(R.drawable.dislike_btn_selected);
                        player.likeLayout.setBackgroundResource(R.drawable.like_btn);

                    }
                } else {
                    // A new entry gets only isDisLike assigned, and only the dislike button is
                    // repainted.
                    ApplicationVideoPalyerLikeDislikeConfig values = new ApplicationVideoPalyerLikeDislikeConfig();
                    values.isDisLike = true;
                    player.dislikeLayout.setBackgroundResource(R.drawable.dislike_btn_selected);
                    player.likeDislikeConfigs.put(player.serviceId, values);
                }
                // The whole map is saved again, so dislike changes persist the same way like
                // changes do.
                Common.saveObject(player.likeDislikeConfigs, Muftapplication.getState().videoPlayerLikeDislikePath);
                break;
            case R.id.viewwallpapers_RL:
                player.hideHandler.removeCallbacksAndMessages(null);
                Analytics.logEvent("AvailableWallpapers", player.serviceId, ""
                        + EngineUtils.getServerTime(),Container.PLAYER);

                intent = new Intent();
                // Result code 1 with an empty intent tells the caller the wallpapers button was
                // used, as 0 and 2 below do for videos and ringtones.
                player.setResult(1, intent);
                player.finish();
                break;
            case R.id.viewvideos_RL:
                player.hideHandler.removeCallbacksAndMessages(null);
                Analytics.logEvent("AvailableVideos", player.serviceId, ""
                        + EngineUtils.getServerTime(),Container.PLAYER);

                intent = new Intent();
                player.setResult(0, intent);
                player.finish();
                break;
            case R.id.viewringtons_RL:
                player.hideHandler.removeCallbacksAndMessages(null);
                Analytics.logEvent("AvailableRingtones", player.serviceId, ""
                        + EngineUtils.getServerTime(),Container.PLAYER);

                intent = new Intent();
                player.setResult(2, intent);
                player.finish();
                break;
        }
    }
}
