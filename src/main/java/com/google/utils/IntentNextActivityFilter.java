package com.google.utils;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity game's activity, the base of MainActivity.
 */
public class IntentNextActivityFilter extends UnityPlayerActivity {
}
