/*
 * Renders text chat messages, coloring every literal occurrence of a phrase named in the message's
 * JSON extra before the stock text renderer binds the view. The extra must hold an "extratext"
 * key, and an optional "textcolor" key replaces the default color. Spans are set directly on the
 * builder returned by the message's getTextMessageContent, which the superclass then shows. Any
 * JSON failure simply skips the highlighting.
 */
package cn.pelderix.meetoftuhao.module.message.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import cn.pelderix.meetoftuhao.utils.CommonUtils;

import frame.util.LogUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = TextMessage.class)
public class HighlightTextMessageProvider extends
        TextMessageItemProvider {

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        JSONObject j_all;
        try {
            // When the extra fails the validity check, the plain renderer is used and nothing is
            // highlighted.
            if (CommonUtils.isValidJson(content.getExtra()) == false) {
                super.bindView(v, position, content, message);
                return;
            }
            j_all = new JSONObject(content.getExtra());
            LogUtil.logError("xxx","MyTextMessageItemProvider    "+j_all);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the text unchanged.
            if (!j_all.isNull("extratext")) {
                String extratext = j_all.optString("extratext");
                String textcolor = "#5b7993";
                if (!j_all.isNull("textcolor")) {
                    textcolor = j_all.optString("textcolor");
                }

                SpannableStringBuilder spannable = message.getTextMessageContent();
                String mes = spannable.toString();
                // A cheap containment check, so the regex runs only when there is something to
                // find.
                if (mes.contains(extratext)) {
                    List<Integer> offset_pos = new ArrayList<Integer>();
                    // the highlighted text is matched literally, not as a regular expression
                    Matcher matcher = Pattern.compile(Pattern.quote(extratext)).matcher(mes);
                    while (matcher.find()) {
                        // find resumes after each match, so overlapping hits are skipped: in "aaa"
                        // the phrase "aa" is found only at 0, while in "ab ab" the phrase "ab" is
                        // found at 0 and 3, giving spans 0-2 and 3-5.
                        offset_pos.add(matcher.start());
                    }
                    if (offset_pos.size() > 0) {
                        for (int idx = 0; idx < offset_pos.size(); idx++) {
                            spannable.setSpan(new ClickableColorSpan(v.getContext(),textcolor), offset_pos.get(idx), offset_pos.get(idx) + extratext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }



        } catch (JSONException e) {
        }

        // Reached after highlighting and after a swallowed JSON error alike, so the row is always
        // bound.
        super.bindView(v, position, content, message);

    }
}
