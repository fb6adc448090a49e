/*
 * Stores the launcher activity in a static field when it is created, so that static code can get a
 * Context from it afterwards.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class AppActivity extends Activity {
    private static Context m_pContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppService reaches the app through this context.
        m_pContext = this;
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static Context getContext() {
        return m_pContext;
    }
}
