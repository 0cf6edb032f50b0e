/*
 * Builds a multi-tap letter keyboard with nine letter keys plus dot, space, backspace, enter and
 * mode keys, and reports every press to a KeyboardListenerIF. A tap on a letter key sends the
 * letter its getKey returns. A repeat tap on the same key before the timeout erases that letter
 * and sends the one getKey returns now, so one run of taps yields one character. currentMultikey
 * records which key is in such a run, and a TimerTask on the shared Timer clears it after
 * MultiKeyTimeout. Only the three-argument constructor sets listener and globalTImer.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.SoundManager;
import rs.dorbevia.selvavik.android.gui.widget.DarkButton;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;

public class KeyboardShort extends FrameLayout {

	private KeyboardListenerIF listener;

	/**
	 * Index order matches the setKeys calls below: 0 to 5 are the top row and 6 to 8 the bottom
	 * row.
	 */
	private KeyboardMultiButton[] multikeyBtns = new KeyboardMultiButton[9];

	// SHORT
	private DarkButton multimodeKey;
	private KeyboardButton multimodeDot;
	private KeyboardButton multimodeSpace;
	private KeyboardEraseButtonShortMode multimodeBackspace;
	private DialogButton multimodeEnter;

	private SoundManager soundManager;

	/**
	 * Milliseconds a letter key stays current after its last tap; a tap after that counts as a new
	 * character.
	 */
	private static int MultiKeyTimeout = 1000;

	private Timer globalTImer;
	// -1 means no multikey is currently being cycled
	private int currentMultikey = -1;

	/**
	 * Pending reset of currentMultikey, replaced on each letter tap so only the latest tap's
	 * timeout fires.
	 */
	private TimerTask waitForKey;

	public KeyboardShort(Context context, KeyboardListenerIF keyboardListenerIF, Timer timer) {
		this(context);
		this.listener = keyboardListenerIF;
		this.globalTImer = timer;
	}

	/**
	 * Inflates the layout and wires all listeners but leaves listener and globalTImer null, so a
	 * key press on a keyboard built only this way would dereference null.
	 */
	public KeyboardShort(Context context) {
		super(context);
		inflate(context, R.layout.keyboard_short_layout, this);

		soundManager = ((ApplicationService) getContext().getApplicationContext()).getSoundManager();

		multikeyBtns[0] = (KeyboardMultiButton) findViewById(R.id.multikey_top_1);
		multikeyBtns[1] = (KeyboardMultiButton) findViewById(R.id.multikey_top_2);
		multikeyBtns[2] = (KeyboardMultiButton) findViewById(R.id.multikey_top_3);
		multikeyBtns[3] = (KeyboardMultiButton) findViewById(R.id.multikey_top_4);
		multikeyBtns[4] = (KeyboardMultiButton) findViewById(R.id.multikey_top_5);
		multikeyBtns[5] = (KeyboardMultiButton) findViewById(R.id.multikey_top_6);
		multikeyBtns[6] = (KeyboardMultiButton) findViewById(R.id.multikey_bottom_1);
		multikeyBtns[7] = (KeyboardMultiButton) findViewById(R.id.multikey_bottom_2);
		multikeyBtns[8] = (KeyboardMultiButton) findViewById(R.id.multikey_bottom_3);

		multimodeKey = (DarkButton) findViewById(R.id.multikey_mode);

		multimodeDot = (KeyboardButton) findViewById(R.id.multikey_dot);
		multimodeSpace = (KeyboardButton) findViewById(R.id.multikey_space);

		multimodeBackspace = (KeyboardEraseButtonShortMode) findViewById(R.id.multikey_backspace);
		multimodeEnter = (DialogButton) findViewById(R.id.multimode_enter);

		multikeyBtns[0].setKeys(new String[] { "_" });
		multikeyBtns[1].setKeys(new String[] { "A", "B", "C" });
		multikeyBtns[2].setKeys(new String[] { "D", "E", "F" });
		multikeyBtns[3].setKeys(new String[] { "G", "H", "I" });
		multikeyBtns[4].setKeys(new String[] { "J", "K", "L" });
		multikeyBtns[5].setKeys(new String[] { "M", "N", "O" });
		multikeyBtns[6].setKeys(new String[] { "P", "Q", "R", "S" });
		multikeyBtns[7].setKeys(new String[] { "T", "U", "V" });
		multikeyBtns[8].setKeys(new String[] { "W", "X", "Y", "Z" });

		for (int i = 0; i < multikeyBtns.length; i++) {
			final int keyIndex = i;
			multikeyBtns[keyIndex].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					soundManager.playClick();
					String key = multikeyBtns[keyIndex].getKey();

					// Same key tapped again before the timeout: for example, tapping the A/B/C key
					// twice replaces the first character instead of adding a second one.
					if (currentMultikey == keyIndex) {
						listener.onErase();
						listener.onCharacter(key);
					} else {
						listener.onCharacter(key);
						// A different key ends the previous key's run, so that button is reset
						// before this key becomes current.
						if (currentMultikey >= 0) {
							multikeyBtns[currentMultikey].resetKey();
						}
						currentMultikey = keyIndex;
					}
					// Restarts the timeout on every tap, so steady tapping keeps the run open.
					startMultikeyTimer();
				}
			});
		}

		multimodeBackspace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onErase();
			}
		});

		multimodeBackspace.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				listener.onEraseAll();
				// Returning false leaves the long press unconsumed, so Android still delivers the
				// click on release and onErase follows onEraseAll.
				return false;
			}
		});

		multimodeEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEnter();
			}
		});

		multimodeKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onChangeMode();
			}
		});

		multimodeDot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCharacter(".");
			}
		});

		multimodeSpace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCharacter(" ");
			}
		});
	}

	/**
	 * Each child key is switched as well, since disabling a parent view alone does not stop its
	 * children from receiving clicks.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setClickable(enabled);

		for (int i = 0; i < multikeyBtns.length; i++) {
			multikeyBtns[i].setEnabled(enabled);
			multikeyBtns[i].setClickable(enabled);
		}

		multimodeBackspace.setEnabled(enabled);
		multimodeBackspace.setClickable(enabled);

		multimodeEnter.setEnabled(enabled);
		multimodeEnter.setClickable(enabled);

		multimodeKey.setEnabled(enabled);
		multimodeKey.setClickable(enabled);

		multimodeDot.setEnabled(enabled);
		multimodeDot.setClickable(enabled);

		multimodeSpace.setEnabled(enabled);
		multimodeSpace.setClickable(enabled);
	}

	private void startMultikeyTimer() {
		// Cancelling the old task stops an earlier timeout from ending the run that this tap has
		// just extended.
		if (waitForKey != null) {
			waitForKey.cancel();
		}

		// Runs on the Timer's thread, not the UI thread, once MultiKeyTimeout passes without
		// another letter tap.
		waitForKey = new TimerTask() {
			@Override
			public void run() {
				if (currentMultikey >= 0) {
					multikeyBtns[currentMultikey].resetKey();
				}
				currentMultikey = -1;
			}
		};

		globalTImer.schedule(waitForKey, MultiKeyTimeout);
	}
}
