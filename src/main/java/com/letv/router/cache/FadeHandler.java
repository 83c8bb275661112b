/*
 * Carries out AnimationSwitcher's steps on the handler's looper thread. The owner is held weakly,
 * so messages still queued after the switcher is collected are ignored. Message 0 applies one
 * alphaTable row, one alpha per image, and advances step. Messages 1 and 2 record the expanded
 * state and start the shared large or small animation on every image.
 */
package com.letv.router.cache;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class FadeHandler extends Handler {

	private final WeakReference<AnimationSwitcher> owner;

	FadeHandler(AnimationSwitcher owner) {
		this.owner = new WeakReference<AnimationSwitcher>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		final AnimationSwitcher theOwner = owner.get();
		if (null == theOwner || null == theOwner.images || theOwner.images.size() == 0) {
			return;
		}
        switch (msg.what) {
            case 0:
                for (int i = 0; i < theOwner.images.size(); i++) {
                    // step does not change inside the loop, so this only fires when i is 0, before
                    // any view changes; no alpha is applied on that message.
                    if (theOwner.step >= 35) {
                        // 一轮渐变结束：从头开始并暂停一段时间
                        theOwner.step = 0;
                        theOwner.holding = true;
                        return;
                    }
                    ImageView imageView = theOwner.images.get(i);
                    // Column i of the current row belongs to image i.
                    imageView.setAlpha(theOwner.alphaTable[theOwner.step][i]);
                }
                // Advanced once per message, not once per image.
                theOwner.step++;
                break;
            case 1:
                theOwner.isExpanded = true;
                for (int i = 0; i < theOwner.images.size(); i++) {
                    ImageView imageView = theOwner.images.get(i);
                    imageView.startAnimation(theOwner.largeAnim);
                }
                break;
            case 2:
                theOwner.isExpanded = false;
                for (int i = 0; i < theOwner.images.size(); i++) {
                    ImageView imageView = theOwner.images.get(i);
                    imageView.startAnimation(theOwner.smallAnim);
                }
                break;
            default:
                break;
        }
	}
}
