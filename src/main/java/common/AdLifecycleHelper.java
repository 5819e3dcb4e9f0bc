package common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the AdViews in the activity's window in step with the activity: pause() pauses them;
 * update() resumes them while the activity runs and destroys them once it is finishing or
 * destroyed.
 */
public class AdLifecycleHelper
{
    private final Activity activity;

    public AdLifecycleHelper(Activity activity){
        this.activity = activity;
    }
    public void pause(){
        for(AdView adView : findAdViews()){
            adView.pause();
        }
    }
    public void update(){
        boolean ended = activity.isFinishing() || activity.isDestroyed();
        for(AdView adView : findAdViews()){
            if(ended){
                adView.destroy();
            } else {
                adView.resume();
            }
        }
    }
    private List<AdView> findAdViews(){
        List<AdView> adViews = new ArrayList<>();
        if(activity.getWindow() != null){
            collectAdViews(activity.getWindow().peekDecorView(), adViews);
        }
        return adViews;
    }
    private void collectAdViews(View view, List<AdView> adViews){
        if(view instanceof AdView){
            adViews.add((AdView) view);
        } else if(view instanceof ViewGroup){
            ViewGroup group = (ViewGroup) view;
            for(int i = 0; i < group.getChildCount(); i++){
                collectAdViews(group.getChildAt(i), adViews);
            }
        }
    }
}
