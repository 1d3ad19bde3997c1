/*
 * Lists translation target languages fetched from TranslationApi, preselects the stored one and
 * saves the user's choice when the nav bar's right view is tapped. start parks a PushMessage in a
 * static field before routing here. If a message is parked, a prompt header is shown and, after
 * saving, its content is translated into the chosen language; an EventBus event then announces the
 * translation. When launched with check_language_exist set and a language already stored, initData
 * returns false.
 */
package cn.obvalia.talk.module.settings.translation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;
import cn.ipalfish.core.message.MessageType;
import cn.ipalfish.im.chat.PushMessage;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.databinding.ActivityTranslationLanguageBinding;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseui.utils.translation.Language;
import com.obvalia.talk.baseui.utils.translation.TranslationApi;
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 翻译目标语言切换
 */
@Route(path = "/talk/setting/trans/language")
public class TranslationLanguageSettingActivity extends BaseBindingActivity<RendaVelViewModel,
        ActivityTranslationLanguageBinding> {

    /**
     * ARouter.inject sets this in initData from the extra of the same name; it is false when the
     * extra is missing.
     */
    @Autowired(name = "check_language_exist")
    boolean checkLanguageExist;

    private LanguageAdapter adapter;
    private ArrayList<Language> languages;
    /**
     * Static so that start can hand the message to the activity ARouter creates, since this
     * navigation passes no extras. Non-null means the header is shown and the message is
     * translated after saving.
     */
    private static PushMessage pendingLanguage;

    public static void start(Activity context, PushMessage content) {
        pendingLanguage = content;
        ARouter.getInstance().build("/talk/setting/trans/language").navigation();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_translation_language;
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        // Returns false only when the caller asked for the check and a translation language is
        // already stored; it returns true in every other case.
        return !checkLanguageExist || AppContext.getTranslationLanguage() == null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.event(AppController.instance(), "setting", "点击\"翻译的目标语言\"");
    }

    @Override
    protected void initViews() {
        ActivityTranslationLanguageBinding mBindingView = getMBindingView();

        if (pendingLanguage != null) {
            // The header is added before setAdapter, the order ListView requires on older Android
            // versions for header views.
            mBindingView.listView.addHeaderView(createHeaderView());
        }

        // languages is still null at this point; loadLanguages fills the adapter later through
        // setLanguages when the request returns.
        adapter = new LanguageAdapter(this, languages);
        mBindingView.listView.setAdapter(adapter);

        loadLanguages();
    }

    @Override
    protected void registerListeners() {

    }

    private TextView createHeaderView() {
        TextView header = new TextView(this);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtils.dpToPx(this, 30.0f), 0, DisplayUtils.dpToPx(this, 15.0f));
        header.setTextColor(getResources().getColor(R.color.text_color_92));
        header.setBackgroundColor(getResources().getColor(R.color.white));
        header.getPaint().setTextSize(DisplayUtils.getDimension(AppController.instance(),
                R.dimen.text_size_14));
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        header.setText(getString(R.string.setting_activity_translation_language_prompt));
        return header;
    }

    @Override
    protected void onNavBarRightViewClick() {
        Analytics.event(AppController.instance(), "setting", "设置\"翻译的目标语言\"");

        // The choice is saved before the translate call, which reads its target language from
        // AppContext.getTranslationLanguage.
        Language.save(adapter.getSelectedLanguage());
        if (pendingLanguage != null) {
            TranslationApi.translate(this, AppContext.getTranslationLanguage(),
                    pendingLanguage.getContent(), task -> {
                        if (task.result.success) {
                            JSONObject data = task.result.data;
                            // The translated text is taken from the response's "rs" field and
                            // stored on the parked message, and kMessageTranslation is posted to
                            // EventBus subscribers. finish runs whether or not the translation
                            // succeeded.
                            pendingLanguage.setTranslation(data.optString("rs"));

                            de.greenrobot.event.EventBus.getDefault().post(new EventMessage(
                                    MessageType.kMessageTranslation));
                        }
                        finish();
                    });
        } else {
            finish();
        }
    }

    private void loadLanguages() {
        TranslationApi.getLanguages(this, task -> {
            if (task.result.success) {
                JSONArray languageArray =
                        task.result.data.optJSONArray("lans");
                // A missing or empty "lans" array leaves the adapter untouched, so the list stays
                // as it was.
                if (languageArray != null && languageArray.length() > 0) {
                    languages = new ArrayList<>();
                    Language current = AppContext.getTranslationLanguage();
                    Language language;
                    for (int i = 0; i < languageArray.length(); i++) {
                        language = new Language().parse(languageArray.optJSONObject(i));

                        // An entry is selected only if its code equals the stored language's code.
                        // With stored code "en" and entries en, fr and ja, only en is marked.
                        if (current != null && current.getCode().equals(language.getCode())) {
                            language.setSelected(true);
                        } else {
                            language.setSelected(false);
                        }
                        languages.add(language);
                    }

                    // With nothing stored, the first entry becomes the default choice. If a
                    // language is stored but matches no entry, nothing is selected and the stored
                    // value is only logged.
                    if (current == null && languages.size() > 0) {
                        languages.get(0).setSelected(true);
                    } else if (current != null) {
                        Logger.log(current.toString());
                    }
                    adapter.setLanguages(languages);
                }
            } else {
                // When the request fails, the server's error message is shown as a toast and the
                // list stays as it was.
                ToastUtil.show(task.result.errorMessage());
            }
        });
    }

}
