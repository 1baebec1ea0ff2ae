/*
 * Turns a channel-connect result into one encoded string and sends it to Unity's callback game
 * object. The values are added in this order: the handler number, the result, the option count,
 * then the type value, player ID, channel number and channel ID of each option.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

class ConnectToChannelCallback implements Session.ConnectToChannelListener {
    /**
     * Written first in every message this callback sends.
     */
    private final int handlerNum;

    ConnectToChannelCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onConnect(Result result, List<Session.ChannelConnectOption> channelConnectOptionList) {
        String res = "";
        res += NMUnityPlayerActivity.addIntValue(this.handlerNum);
        res += NMUnityPlayerActivity.addResultValue(result);

        // A null list is encoded as a count of 0, the same shape the receiver would see for an
        // empty list.
        if (channelConnectOptionList != null) {
            res += NMUnityPlayerActivity.addIntValue(channelConnectOptionList.size());

            for (Session.ChannelConnectOption channelConnectOption : channelConnectOptionList) {
                res += NMUnityPlayerActivity.addIntValue(channelConnectOption.getType().getValue());
                res += NMUnityPlayerActivity.addStringValue(channelConnectOption.getPlayerID());
                res += NMUnityPlayerActivity.addIntValue(NMUnityPlayerActivity.getChannelNumber(channelConnectOption.getChannel()));
                res += NMUnityPlayerActivity.addStringValue(channelConnectOption.getChannelID());
            }
        } else {
            res += NMUnityPlayerActivity.addIntValue(0);
        }

        Log.i("Zalvovan UnityPlugin Android", "nm_session_connectToChannel_callback : "+res);

        // The message goes to the nm_session_connectToChannel_callback method on the game object
        // held in NMUnityPlayerActivity._cbGameObject.
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_connectToChannel_callback", res);
    }
}
