/*
 * Lets the user pick existing group or one-to-one chat sessions and share one piece of content
 * with them. The content and a transmit flag come from the launch intent. initData builds the
 * session list and adapter, initViews attaches the adapter to the list, and registerListeners
 * wires the search box to the adapter's filter and reacts to selections. The nav bar's right-hand
 * text switches multi-select on and off and, once sessions are picked, sends. With transmit set,
 * content is sent from this screen; without it, a single pick opens that chat and hands the
 * content over instead.
 */
package cn.obvalia.talk.utils.share;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import cn.ipalfish.im.chat.ChatMessageSender;
import cn.ipalfish.im.chat.ChatSession;
import cn.ipalfish.im.chat.ChatSessionManager;
import cn.ipalfish.im.chat.ChatType;
import cn.ipalfish.im.chat.EventType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.chat.ChatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseui.share.ShareContent;
import com.obvalia.talk.baseui.widgets.SearchBar;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

@Route(path = "/talk/rendavel/share")
public class RendaVelShareActivity extends BaseActivity {
    private SearchBar searchBar;
    private ListView listView;
    private ShareContactAdapter adapter;

    @Autowired(name = "object")
    ShareContent mContent;
    @Autowired(name = "transmit")
    boolean bIsTransmit;

    /**
     * Extras go in under the same keys that initData and the injector read back.
     */
    public static void start(Context context, ShareContent shareContent, boolean bIsTransmit) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/talk/rendavel/share").withBoolean("transmit", bIsTransmit)
                .withSerializable("object", shareContent).navigation();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat_infos;
    }

    @Override
    protected boolean initData() {
        // Missing "transmit" defaults to true here. Returning false when no content arrived tells
        // BaseActivity that setup failed.
        mContent = (ShareContent) getIntent().getSerializableExtra("object");
        bIsTransmit = getIntent().getBooleanExtra("transmit", true);
        if (mContent == null) {
            return false;
        }

        ArrayList<ChatSession> chatSessionList = new ArrayList<>();
        // Walks every session the manager holds by index and keeps only group and single chats;
        // other chat types never appear in the list.
        for (int i = 0; i < ChatSessionManager.getInstance().itemCount(); i++) {
            ChatSession session = ChatSessionManager.getInstance().itemAt(i);
            if (session.getChatType() == ChatType.kGroupChat || session.getChatType() == ChatType.kSingleChat) {
                chatSessionList.add(session);
            }
        }

        adapter = new ShareContactAdapter(this, chatSessionList);
        // Starts in single-select mode, so the first tap acts at once.
        adapter.setMultiSelect(false);
        return true;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.lvMessage);
    }

    @Override
    protected void initViews() {
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {
        // The right text starts as the multi-selection label. It later switches to the
        // single-selection label or to a send count.
        searchBar.setHint(getString(R.string.search));
        searchBar.setRightTextVisible(true);
        searchBar.setRightText(getString(R.string.multi_selection));
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-filters the adapter with the whole current query, not just the
                // edited part.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchBar.addTextChangedListener(textWatcher);
        // In multi-select mode a tap only relabels the button, so three picked sessions show
        // send_num formatted with 3. Nothing is sent until the nav-bar button is pressed.
        adapter.setOnSelectListener((list, bMultip) -> {
            if (bMultip) {
                if (list.isEmpty()) {
                    searchBar.setRightText(getString(R.string.single_selection));
                } else {
                    searchBar.setRightText(getString(R.string.send_num, list.size()));
                }
                return;
            }
            // Without transmit, the first picked session's chat opens with the content. This
            // screen closes even when nothing was picked.
            if (!bIsTransmit) {
                if (list.size() > 0) {
                    ChatActivity.open(this, list.get(0), mContent);
                }
                finish();
                return;
            }
            // In single mode with transmit, at most the first selection receives the content.
            ArrayList<ChatSession> sessions = new ArrayList<>();
            if (list.size() > 0) {
                sessions.add(list.get(0));
            }
            sendToChats(sessions);
        });
    }

    /**
     * Sends text or picture content to each session, passing 1 as the last argument. Other content
     * types send nothing, but the success toast still shows and the screen still closes.
     */
    private void sendToChats(ArrayList<ChatSession> list) {
        for (ChatSession session : list) {
            ChatMessageSender sender = ChatSessionManager.getInstance().getSender(session);
            if (mContent.getType() == EventType.kText) {
                sender.sendText(mContent.getContent(), 1);
            } else if (mContent.getType() == EventType.kPicture) {
                sender.sendPicture(mContent.getContent(), mContent.getExtra(), 1);
            }
        }
        ToastUtil.show(R.string.send_success);
        finish();
    }

    /**
     * Used in multi-select mode when transmit is off. Passes the content's type, extra and body
     * through sendMessage to each selected session, then closes without a toast.
     */
    private void sendToSelected() {
        for (ChatSession session : adapter.getSelected()) {
            ChatSessionManager.getInstance().getSender(session).sendMessage(mContent.getType(), mContent.getExtra(), mContent.getContent(), 1);
        }
        finish();
    }

    /**
     * Cycles three states. In single mode, a press turns multi-select on. In multi-select mode
     * with nothing picked, a press turns it off again. With picks, a press sends. The adapter is
     * null when initData returned early, so presses are ignored then.
     */
    @Override
    protected void onNavBarRightViewClick() {
        if (adapter == null) {
            return;
        }
        if (adapter.isMultiSelect()) {
            if (adapter.getSelected().isEmpty()) {
                adapter.setMultiSelect(false);
                searchBar.setRightText(getString(R.string.multi_selection));
            } else {
                if (!bIsTransmit) {
                    sendToSelected();
                } else {
                    sendToChats(adapter.getSelected());
                }
            }
        } else {
            adapter.setMultiSelect(true);
            searchBar.setRightText(getString(R.string.single_selection));
        }
    }
}
