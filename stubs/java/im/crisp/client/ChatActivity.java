// Stand-in for the Crisp SDK's chat screen: shows which support chat (website id) it opens and for whom.
package im.crisp.client;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Support chat " + Crisp.websiteId + (Crisp.userNickname == null ? "" : " — " + Crisp.userNickname));
        setContentView(text);
    }
}
