/*
 * Click handler for the back layout: a click on the view with id backtovideos calls
 * ComingSoonFragment.fireCallback, which switches fragments through the shared listener; other ids
 * are ignored.
 */
package com.ixviria.media;

import android.view.View;

import com.ixviria.R;

final class BackClickListener implements View.OnClickListener {
    
    private final ComingSoonFragment comingSoonFragment;
    
    BackClickListener(ComingSoonFragment comingSoonFragment) {
        this.comingSoonFragment = comingSoonFragment;
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backtovideos:
            ComingSoonFragment.fireCallback();
            break;
        }
    }
}
