package com.unity3d.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player view (Unity as a Library), which no package registry serves. It is
 * an empty view: it takes the app's messages to Unity scenes, prints and keeps them, and does nothing
 * more, so the 3D green and flyover never render and Unity never calls back.
 */
public class UnityPlayer extends FrameLayout {

    /** The messages sent, as "gameObject.method(message)", oldest first. */
    public static final List<String> messages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Sends a message to a method of a Unity game object; with no engine here it is only printed and kept. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(gameObject + "." + methodName + "(" + message + ")");
        System.out.println("Unity <- " + messages.get(messages.size() - 1));
    }

    public View getView() {
        return this;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
