/*
 * A lobby bar showing a player's rank progress: large icons for the current and next rank, a
 * progress bar of ranking points, and a points-over-target text. The getters hand out the bar and
 * text so callers can update them. The setters change only the icons, not the bar's maximum.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.message.PlayerInfo;

public class TitleBar extends RelativeLayout {

    private ImageView currentTitle;
    private ImageView nextTitle;
    private ProgressBar titleProgress;
    private FontTextView titleBarProgressText;
    
    /**
     * Inflates nothing and leaves every field unset. Only the two-argument constructor builds the
     * layout.
     */
    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(BaseActivity activity, PlayerInfo info) {
        super(activity);
        
        View.inflate(activity, R.layout.title_bar, this);
        
        currentTitle = (ImageView) findViewById(R.id.current_title);
        currentTitle.setImageResource(RankRegistry.instance().getLargeIconResource(info.rank));
        nextTitle = (ImageView) findViewById(R.id.next_title);
        nextTitle.setImageResource(RankRegistry.instance().getLargeIconResource(info.rank + 1));
        
        titleProgress = (ProgressBar) findViewById(R.id.title_progress);
        // The target for the next rank is (rank + 1) * 100. For example, rank 2 with 150 points
        // sets a maximum of 300 and shows "150 / 300".
        titleProgress.setMax((info.rank + 1) * 100);
        titleProgress.setProgress(info.rankingPoints);
        
        titleBarProgressText =  (FontTextView) findViewById(R.id.title_progress_text);
        titleBarProgressText.setSelected(true);
        titleBarProgressText.setText(info.rankingPoints + " / " + (info.rank + 1) * 100);
                
    }
    
    public ProgressBar getProgressBar(){
        return titleProgress;
    }
    
    public FontTextView getProgressText(){
        return titleBarProgressText;
    }
    
    public void setCurrentTitle(int rank){
        currentTitle.setImageResource(RankRegistry.instance().getLargeIconResource(rank));
    }

    /**
     * Takes the rank to show, not an offset. Callers pass the next rank themselves, as the
     * constructor passes rank + 1.
     */
    public void setNextTitle(int rank){
        nextTitle.setImageResource(RankRegistry.instance().getLargeIconResource(rank));
    }

    
}
