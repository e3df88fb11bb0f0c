package cn.brilelix.goa;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class ModuleActivity_
    extends ModuleActivity
{

    public final static String MODULE_EXTRA = "module";
    public final static String PARAMS_EXTRA = "params";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are injected before super.onCreate, which reads module and params.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    public static ModuleActivity_.IntentBuilder_ intent(Context context) {
        return new ModuleActivity_.IntentBuilder_(context);
    }

    public static ModuleActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ModuleActivity_.IntentBuilder_(fragment);
    }

    public static ModuleActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ModuleActivity_.IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_EXTRA)) {
                module = extras_.getString(MODULE_EXTRA);
            }
            if (extras_.containsKey(PARAMS_EXTRA)) {
                params = extras_.getString(PARAMS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModuleActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ModuleActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ModuleActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ModuleActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ModuleActivity_.IntentBuilder_ module(String module) {
            return super.extra(MODULE_EXTRA, module);
        }

        public ModuleActivity_.IntentBuilder_ params(String params) {
            return super.extra(PARAMS_EXTRA, params);
        }

    }

}
