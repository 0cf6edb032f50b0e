/*
 * Runs a short scripted sequence of full-size screens inside a popup and records which choice the
 * user made. The constructor inflates the layout, looks up the buttons, wires the click handlers
 * and draws the first page. Each handler then sets nextScreenPage and calls setNextScreen, which
 * swaps the background image and toggles button visibility. The path runs from Front to an
 * applying page picked by currency, then either to Accepted after a two-second progress display or
 * to Declined. responseStatus is the only outcome kept, read through getResponseStatus.
 */
package rs.dorbevia.selvavik.android.util;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;

public class TournamentDemo extends PopupWindow {

   private ImageView backgroundImage;
   private RelativeLayout payBtnHolder;
   private Button frontBtn;
   private Button applyingConfirmBtn;
   private Button applyingDeclineBtn;
   private Button declinedYesBtn;
   private Button declinedNoBtn;
   private Button okBtn;

   private ProgressBar loadingProgress;

   /**
    * Page the next setNextScreen call draws; handlers assign it first, and starting at Front makes
    * the constructor's final call draw the front page.
    */
   private ScreenPage nextScreenPage = ScreenPage.Front;
   /**
    * Confirming sets 0 at the click itself, before the delayed Accepted page appears; the Declined
    * buttons set 1 or 2 just before dismissing.
    */
   private int responseStatus = -1; // 0-ok, 1-yesbtn, 2-nobtn

   /**
    * currency 0 selects the token pay button and the ApplyingToken page; any other value selects
    * the other pay button and ApplyingRsd.
    */
   public TournamentDemo(BaseActivity activity, int width, int height, int currency) {
      super(activity);

      this.setWidth(width);
      this.setHeight(height);

      RelativeLayout mainLayout = new RelativeLayout(activity);
      // Every button below is looked up in this inflated layout, so each id must exist there or
      // the later listener calls on a null field throw.
      View.inflate(activity, R.layout.tournament_demo, mainLayout);
      mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));
      this.setContentView(mainLayout);

      this.backgroundImage = (ImageView) mainLayout.findViewById(R.id.tournament_demo_background_image);
      this.payBtnHolder = (RelativeLayout) mainLayout.findViewById(R.id.pay_button_holder);
      this.frontBtn = (Button) mainLayout.findViewById(R.id.front_page_button);
      this.applyingConfirmBtn = (Button) mainLayout.findViewById(R.id.pay_button);
      this.applyingDeclineBtn = (Button) mainLayout.findViewById(R.id.decline_button);
      this.declinedYesBtn = (Button) mainLayout.findViewById(R.id.yes_button);
      this.declinedNoBtn = (Button) mainLayout.findViewById(R.id.no_button);
      this.okBtn = (Button) mainLayout.findViewById(R.id.ok_button);

      this.applyingConfirmBtn.setBackgroundResource((currency == 0) ?
            R.drawable.tournament_demo_pay_btn : R.drawable.tournament_demo_exp_pay_btn);

      this.loadingProgress = (ProgressBar) mainLayout.findViewById(R.id.fake_loading_progress);

      this.frontBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Disabling on the first click stops a second tap from running the transition again.
            frontBtn.setEnabled(false);
            nextScreenPage = (currency == 0) ?
                  ScreenPage.ApplyingToken : ScreenPage.ApplyingRsd;
            setNextScreen();

         }
      });

      this.applyingConfirmBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Both applying buttons go off together, so neither can fire while the progress bar
            // runs and the delayed switch is pending.
            applyingConfirmBtn.setEnabled(false);
            applyingDeclineBtn.setEnabled(false);

            nextScreenPage = ScreenPage.Accepted;
            responseStatus = 0;

            loadingProgress.setVisibility(View.VISIBLE);
            // The Handler is created on the UI thread and runs setNextScreen 2000 ms later; the
            // Accepted page hides the progress bar again.
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {

                  setNextScreen();

               }
            }, 2000);

         }
      });

      this.applyingDeclineBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            applyingConfirmBtn.setEnabled(false);
            applyingDeclineBtn.setEnabled(false);
            // Declined appears at once and leaves responseStatus at -1 until yes or no is pressed.
            nextScreenPage = ScreenPage.Declined;
            setNextScreen();

         }
      });

      this.declinedYesBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            declinedYesBtn.setEnabled(false);
            declinedNoBtn.setEnabled(false);

            responseStatus = 1;
            dismiss();
         }
      });

      this.declinedNoBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            declinedYesBtn.setEnabled(false);
            declinedNoBtn.setEnabled(false);

            responseStatus = 2;
            dismiss();
         }
      });

      this.okBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // responseStatus already holds 0 from the confirm click, so it is left as is.
            okBtn.setEnabled(false);
            dismiss();
         }
      });

      setNextScreen();
   }

   private void setNextScreen() {

      // Only the Front case keeps this default image; every other case picks its own.
      int imageResourceId = R.drawable.tournament_demo_front;
      // Each case changes only the views it names; the rest keep the visibility the layout or an
      // earlier page gave them.
      switch (this.nextScreenPage) {

         case Front:
            this.frontBtn.setVisibility(View.VISIBLE);
            break;

         case ApplyingToken:
            imageResourceId = R.drawable.tournament_demo_apply_token;
            this.frontBtn.setVisibility(View.INVISIBLE);
            this.applyingConfirmBtn.setVisibility(View.VISIBLE);
            this.applyingDeclineBtn.setVisibility(View.VISIBLE);
            payBtnHolder.setVisibility(View.VISIBLE);
            break;

         case ApplyingRsd:
            imageResourceId = R.drawable.tournament_demo_apply_rsd;
            this.frontBtn.setVisibility(View.INVISIBLE);
            this.applyingConfirmBtn.setVisibility(View.VISIBLE);
            this.applyingDeclineBtn.setVisibility(View.VISIBLE);
            payBtnHolder.setVisibility(View.VISIBLE);
            break;

         case Accepted:
            imageResourceId = R.drawable.tournament_demo_accepted;
            this.loadingProgress.setVisibility(View.INVISIBLE);
            payBtnHolder.setVisibility(View.INVISIBLE);
            this.applyingConfirmBtn.setVisibility(View.INVISIBLE);
            this.applyingDeclineBtn.setVisibility(View.INVISIBLE);
            this.okBtn.setVisibility(View.VISIBLE);
            break;

         case Declined:
            imageResourceId = R.drawable.tournament_demo_declined;
            payBtnHolder.setVisibility(View.INVISIBLE);
            this.frontBtn.setVisibility(View.INVISIBLE);
            this.applyingConfirmBtn.setVisibility(View.INVISIBLE);
            this.applyingDeclineBtn.setVisibility(View.INVISIBLE);
            this.declinedYesBtn.setVisibility(View.VISIBLE);
            this.declinedNoBtn.setVisibility(View.VISIBLE);
            break;
      }

      this.backgroundImage.setImageResource(imageResourceId);

   }

   /**
    * Gives -1 when the popup closed before confirm, yes or no was pressed.
    */
   public int getResponseStatus() {
      return this.responseStatus;
   }

   /**
    * ApplyingToken and ApplyingRsd differ only in background image.
    */
   protected enum ScreenPage {Front, ApplyingToken, ApplyingRsd, Accepted, Declined};
}
