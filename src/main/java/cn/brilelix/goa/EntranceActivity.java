/*
 * Plays the entrance animation on the layout's root container and, when the base class calls
 * next(), opens the login screen with a fade and closes itself. The animation's end only logs, so
 * the move to login depends on next() and not on the animation finishing.
 */
package cn.brilelix.goa;

import android.content.Intent;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.brilelix.goa.common.network.BasePgyerActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EActivity(R.layout.activity_entrance)
public class EntranceActivity extends BasePgyerActivity {

    @ViewById RelativeLayout container;

    @AnimationRes Animation entrance;

    @AfterViews
    void init(){
        entrance.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("Entrance", "wait for the Pgyer Update Check");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(entrance);
    }

    @Override
    public void next() {
        // The base-class work in next() runs before this screen hands over to login.
        super.next();
        startActivity(new Intent(this, LoginActivity_.class));
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // Finishing removes the entrance screen, so Back from login does not return to it.
        finish();
    }
}
