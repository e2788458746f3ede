/*
 * Builds the transfer home screen in code: two buttons that start the bank-card and wallet-account
 * transfer pages, and an arrow image with a vertical list under it that starts hidden. The
 * collapsed flag is shared between the arrow's click handler and handleCollapse, and it decides
 * what the next arrow click does.
 */
package com.baidu.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.wallet.core.BaseActivity;

/**
 * Transfer: to a bank card or to a wallet account; the "more" list drops down and collapses.
 */
public class TransferHomePageActivity extends BaseActivity {
    ImageView arrowImage;
    View dropDownView;
    /**
     * True while the list is hidden; it starts true to match the GONE set in onCreate.
     */
    boolean collapsed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton(label("to_card")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(TransferHomePageActivity.this, TransferBankCardActivity.class));
            }
        });
        addButton(label("to_account")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(TransferHomePageActivity.this, TransferAccountActivity.class));
            }
        });
        arrowImage = addView(new ImageView(this));
        LinearLayout more = addView(new LinearLayout(this));
        more.setOrientation(LinearLayout.VERTICAL);
        dropDownView = more;
        dropDownView.setVisibility(View.GONE);
        arrowImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (collapsed) {
                    dropDownView.setVisibility(View.VISIBLE);
                    collapsed = false;
                } else {
                    // When the list is open, closing it is left to CollapseClickListener. The flag
                    // goes back to true only through handleCollapse, and until then every arrow
                    // click lands in this branch again.
                    new CollapseClickListener(TransferHomePageActivity.this).onClick(v);
                }
            }
        });
    }

    void handleCollapse() {
        collapsed = true;
    }
}
