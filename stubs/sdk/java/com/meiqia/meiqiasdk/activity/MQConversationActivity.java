package com.meiqia.meiqiasdk.activity;

import android.app.Activity;

/**
 * Stand-in for the Meiqia SDK's conversation screen; nothing opens it here.
 */
public class MQConversationActivity extends Activity {
}
