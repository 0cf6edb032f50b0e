/*
 * Builds an on-screen QWERTY keyboard from an inflated layout and reports each press to a
 * KeyboardListenerIF. Letter, space and dot keys fire on finger-down rather than on release. Each
 * of these presses also plays a click and gives the key a pressed look. For letters, the
 * AssociationView shows a tooltip with the character. One shared hide task, run on the
 * application's global timer, clears that tooltip and restores the key 200 ms later. A newer press
 * cancels the pending task, so only the latest key's timer is ever live. Backspace, enter and the
 * mode key use ordinary click listeners instead.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.TimerTask;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.SoundManager;
import rs.dorbevia.selvavik.android.gui.widget.DarkButton;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;

public class Keyboard extends FrameLayout {
    /**
     * QWERTY order, index i labels keyBtns[i]: 0–9 are the top row (Q–P), 10–18 the middle row
     * (A–L), 19–25 the bottom row (Z–M); the setup loop reads only as many entries as keyBtns
     * holds.
     */
    private static String[] alphabet_en = {"Q","W","E","R","T","Y","U","I","O","P","A","S","D","F","G","H","J","K","L","Z","X","C","V","B","N","M",""};

    /**
     * Filled in the constructor from the layout ids; the edge-blank listeners rely on the fixed
     * indices 10, 18, 19 and 25.
     */
    private KeyboardButton[] keyBtns = new KeyboardButton[26];
    private View blanka, blankl, blankz, blankm;
    private DarkButton keyAlphabet;
    private KeyboardButton keySpace;
    private KeyboardButton keyDot;
    private KeyboardEraseButton keyBackspace;
    private DialogButton keyEnter;

    private AssociationView associationView;
    /**
     * Holds the hide task currently pending on the global timer; scheduleHideTooltipTask cancels
     * and replaces it on every press, and it is null only between those two steps.
     */
    private TimerTask letterTooltipTask = new TimerTask() {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    associationView.hideTooltip();
                }
            });
        }
    };
    /**
     * The key last given the pressed look; kept so it can be restored if another key is pressed
     * before its 200 ms timer fires.
     */
    private KeyboardButton currentBtn = null;
    private KeyboardListenerIF listener;
    private SoundManager soundManager;

    public Keyboard(Context context) {
        super(context);
    }

    /**
     * The Context-only constructor inflates nothing and leaves the listener, sound manager and key
     * fields null; this one builds the whole keyboard.
     */
    public Keyboard(AssociationView associationView, KeyboardListenerIF listener) {
        super(associationView.getContext());

        this.listener = listener;
        this.associationView = associationView;

        // The layout must be inflated into this view before any findViewById below, otherwise
        // every lookup returns null.
        View.inflate(getContext(), R.layout.keyboard_layout, this);
        soundManager = ((ApplicationService) getContext().getApplicationContext()).getSoundManager();

        keyBtns[0] = (KeyboardButton)findViewById(R.id.key_top_1);
        keyBtns[1] = (KeyboardButton)findViewById(R.id.key_top_2);
        keyBtns[2] = (KeyboardButton)findViewById(R.id.key_top_3);
        keyBtns[3] = (KeyboardButton)findViewById(R.id.key_top_4);
        keyBtns[4] = (KeyboardButton)findViewById(R.id.key_top_5);
        keyBtns[5] = (KeyboardButton)findViewById(R.id.key_top_6);
        keyBtns[6] = (KeyboardButton)findViewById(R.id.key_top_7);
        keyBtns[7] = (KeyboardButton)findViewById(R.id.key_top_8);
        keyBtns[8] = (KeyboardButton)findViewById(R.id.key_top_9);
        keyBtns[9] = (KeyboardButton)findViewById(R.id.key_top_10);
        blanka = findViewById(R.id.blank_a);
        keyBtns[10] = (KeyboardButton)findViewById(R.id.key_middle_1);
        keyBtns[11] = (KeyboardButton)findViewById(R.id.key_middle_2);
        keyBtns[12] = (KeyboardButton)findViewById(R.id.key_middle_3);
        keyBtns[13] = (KeyboardButton)findViewById(R.id.key_middle_4);
        keyBtns[14] = (KeyboardButton)findViewById(R.id.key_middle_5);
        keyBtns[15] = (KeyboardButton)findViewById(R.id.key_middle_6);
        keyBtns[16] = (KeyboardButton)findViewById(R.id.key_middle_7);
        keyBtns[17] = (KeyboardButton)findViewById(R.id.key_middle_8);
        keyBtns[18] = (KeyboardButton)findViewById(R.id.key_middle_9);
        blankl = findViewById(R.id.blank_l);
        blankz = findViewById(R.id.blank_z);
        keyBtns[19] = (KeyboardButton)findViewById(R.id.key_bottom_1);
        keyBtns[20] = (KeyboardButton)findViewById(R.id.key_bottom_2);
        keyBtns[21] = (KeyboardButton)findViewById(R.id.key_bottom_3);
        keyBtns[22] = (KeyboardButton)findViewById(R.id.key_bottom_4);
        keyBtns[23] = (KeyboardButton)findViewById(R.id.key_bottom_5);
        keyBtns[24] = (KeyboardButton)findViewById(R.id.key_bottom_6);
        keyBtns[25] = (KeyboardButton)findViewById(R.id.key_bottom_7);
        blankm = findViewById(R.id.blank_m);
        keyAlphabet = (DarkButton)findViewById(R.id.key_alphabet);
        keySpace = (KeyboardButton)findViewById(R.id.key_space);
        keyDot = (KeyboardButton)findViewById(R.id.key_dot);
        keyBackspace = (KeyboardEraseButton)findViewById(R.id.key_backspace);
        keyEnter = (DialogButton)findViewById(R.id.key_enter);

        keyAlphabet.setText(getResources().getString(R.string.abc));
        keySpace.setText(getResources().getString(R.string.space));
        keyDot.setText(getResources().getString(R.string.dot));
        keyEnter.setText(getResources().getString(R.string.enter));

        // j is a final copy of i so each anonymous listener captures its own index rather than the
        // changing loop variable.
        for (int i = 0; i < keyBtns.length; i++) {
            final int j = i;
            keyBtns[j].setText(alphabet_en[j]);
            keyBtns[j].setKey(alphabet_en[j]);
            keyBtns[j].setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // isEnabled() here is the Keyboard's own, because OnTouchListener has no such
                    // method. Disabling the keyboard therefore blocks letters even though
                    // KeyboardButton.setEnabled keeps each button enabled. Returning true on
                    // ACTION_DOWN consumes the touch; every other action returns false.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
                        listener.onCharacter(keyBtns[j].getKey());
                        associationView.showTooltip(view, keyBtns[j].getKey());
                        keyBtns[j].setPressed();
                        scheduleHideTooltipTask(keyBtns[j]);
                        soundManager.playClick();
                        return true;
                    } else return false;
                }
            });
        }

        // Blank areas at the row edges act as the neighbouring edge key
        blanka.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
                    listener.onCharacter(keyBtns[10].getKey());
                    // The tooltip is anchored to the real A key, not the blank strip that was
                    // touched, so it appears over the letter that was typed.
                    associationView.showTooltip(keyBtns[10], keyBtns[10].getKey());
                    keyBtns[10].setPressed();
                    scheduleHideTooltipTask(keyBtns[10]);
                    soundManager.playClick();
                    return true;
                } else return false;
            }
        });
        blankl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
                    // The strip after L reports keyBtns[18], the last key of the middle row.
                    listener.onCharacter(keyBtns[18].getKey());
                    associationView.showTooltip(keyBtns[18], keyBtns[18].getKey());
                    keyBtns[18].setPressed();
                    scheduleHideTooltipTask(keyBtns[18]);
                    soundManager.playClick();
                    return true;
                } else return false;
            }
        });
        blankz.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
                    // The strip before Z reports keyBtns[19], the first key of the bottom row.
                    listener.onCharacter(keyBtns[19].getKey());
                    associationView.showTooltip(keyBtns[19], keyBtns[19].getKey());
                    keyBtns[19].setPressed();
                    scheduleHideTooltipTask(keyBtns[19]);
                    soundManager.playClick();
                    return true;
                } else return false;
            }
        });
        blankm.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
                    // The strip after M reports keyBtns[25], the last key of the bottom row.
                    listener.onCharacter(keyBtns[25].getKey());
                    associationView.showTooltip(keyBtns[25], keyBtns[25].getKey());
                    keyBtns[25].setPressed();
                    scheduleHideTooltipTask(keyBtns[25]);
                    soundManager.playClick();
                    return true;
                } else return false;
            }
        });

        keySpace.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
                    // Space shows no tooltip of its own. Scheduling the hide task still restores
                    // the previously pressed key and clears any letter tooltip after 200 ms.
                    listener.onCharacter(" ");
                    keySpace.setPressed();
                    scheduleHideTooltipTask(keySpace);
                    soundManager.playClick();
                    return true;
                } else return false;
            }
        });
        keyDot.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
                    // Like space, the dot sends a literal character and uses the shared hide timer
                    // only to reset the pressed look.
                    listener.onCharacter(".");
                    keyDot.setPressed();
                    scheduleHideTooltipTask(keyDot);
                    soundManager.playClick();
                    return true;
                } else return false;
            }
        });

        // Backspace fires on click, not on finger-down. These click-based keys are not checked
        // against isEnabled(), so they rely on setEnabled/setClickable below to block input.
        keyBackspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onErase();
                soundManager.playClick();
            }
        });
        keyBackspace.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false marks the long press as not consumed, so the view's normal click
                // handling on release is not suppressed by it.
                listener.onEraseAll();
                return false;
            }
        });
        keyEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEnter();
                soundManager.playClick();
            }
        });
        keyAlphabet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other keys, the mode switch plays no click sound.
                listener.onChangeMode();
            }
        });
    }

    @Override
    public void setEnabled(boolean val) {
        super.setEnabled(val);

        // The keyboard itself and every child key get both the enabled and clickable flags so
        // click listeners stop firing when val is false.
        setClickable(val);
        keyAlphabet.setEnabled(val);
        keyAlphabet.setClickable(val);
        keySpace.setEnabled(val);
        keySpace.setClickable(val);
        keyDot.setEnabled(val);
        keyDot.setClickable(val);
        keyBackspace.setEnabled(val);
        keyBackspace.setClickable(val);
        keyEnter.setEnabled(val);
        keyEnter.setClickable(val);

        for (int i = 0; i < keyBtns.length; i++) {
            keyBtns[i].setEnabled(val);
            keyBtns[i].setClickable(val);
        }
    }

    /**
     * Cancelling a task that has already run is harmless, since TimerTask.cancel then just returns
     * false. Example: Q is pressed, then W within 200 ms. Q's task is cancelled before it can hide
     * W's tooltip, and Q is set normal here. The same key pressed twice is left pressed, because
     * its new task will restore it.
     */
    private void cancelHideTooltipTask(KeyboardButton keyBtn) {
        if (letterTooltipTask != null)
            letterTooltipTask.cancel();
        // currentBtn is null only before the first press.
        if (currentBtn != null && keyBtn != currentBtn)
            currentBtn.setNormal();
        letterTooltipTask = null;
    }

    private void scheduleHideTooltipTask(final KeyboardButton keyBtn) {
        cancelHideTooltipTask(keyBtn);
        currentBtn = keyBtn;
        // The TimerTask runs on the timer's thread, so the view changes are posted to the main
        // looper. The task captures keyBtn rather than reading currentBtn, because currentBtn may
        // already point at a newer key when it runs.
        letterTooltipTask = new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        associationView.hideTooltip();
                        keyBtn.setNormal();
                    }
                });
            }
        };
        ((ApplicationService)getContext().getApplicationContext()).getGlobalTimer().schedule(letterTooltipTask, 200l);
    }
}
