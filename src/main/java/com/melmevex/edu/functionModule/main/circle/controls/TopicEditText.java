/*
 * EditText that holds topic tags, each a TextSeparator whose text is wrapped in its separator, and
 * colours them inside the typed text. insertTopic wraps a tag, records it in the topics list and
 * inserts it at the caret. After each edit, a text watcher colours every occurrence of the
 * recorded tags. When a deletion cuts into a tag, the watcher drops tags no longer present, or
 * selects and highlights the tag under the caret. onSelectionChanged moves the caret out of any
 * tag it lands in, and getTopics strips the separators before handing the tags back.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.bean.TextSeparator;

import java.util.ArrayList;
import java.util.List;

public class TopicEditText extends EditText
{
    private static final int defaultForegroundColor = Color.parseColor("#FF8C00");
    private static final int defaultBackgroundColor = Color.parseColor("#FFDEAD");
    /**
     * Text length after the last fully handled edit; a shorter new text marks the edit as a
     * deletion. The early returns below skip updating it, so the next edit is still compared with
     * the older length.
     */
    private int lastLength = 0;
    private int foregroundColor = defaultForegroundColor;
    private int backgroundColor = defaultBackgroundColor;
    /**
     * Tags currently recorded; once inserted, each holds its text with the separator on both
     * sides.
     */
    private List<TextSeparator> topics = new ArrayList<>();

    public TopicEditText(Context context)
    {
        // Goes straight to the base constructor, so default colours apply and no text watcher is
        // installed.
        super(context, null);
    }

    public TopicEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Reads the custom tag colours, falling back to the defaults above when an attribute is
        // absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopicEditText);
        foregroundColor = a.getColor(R.styleable.TopicEditText_topic_foreground_color,
                defaultForegroundColor);
        backgroundColor = a.getColor(R.styleable.TopicEditText_topic_background_color,
                defaultBackgroundColor);
        a.recycle();
        setupTextWatcher();
    }

    public TopicEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Like the one-argument form, this skips the attribute read and installs no watcher.
        super(context, attrs, defStyleAttr);
    }

    private void setupTextWatcher()
    {
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // s is the live buffer used for spans, while text is a snapshot used for the
                // length and contains checks.
                Editable s = getText();
                String text = editable.toString();
                // Only shrinking edits run the tag checks; insertions go straight to recolouring.
                if (text.length() < lastLength)
                {
                    int selectionStart = getSelectionStart();
                    int selectionEnd = getSelectionEnd();
                    //如果选择了多个字符，这里会把话题全部删除
                    if (selectionStart != selectionEnd)
                    {
                        String selectedText = getText().toString().substring(selectionStart, selectionEnd);
                        for (int i = 0; i < topics.size(); i++)
                        {
                            TextSeparator topic = topics.get(i);
                            String text1 = topic.getText();
                            if (selectedText.equals(text1))
                            {
                                topics.remove(topic);
                            }
                        }
                        return;
                    }
                    else
                    {
                        // Walks backward so removing an entry does not shift ones still to be
                        // visited; a tag whose text no longer appears anywhere is dropped.
                        for (int i = topics.size() - 1; i >= 0; i--)
                        {
                            if (!text.contains(topics.get(i).getText()))
                            {
                                topics.remove(i);
                            }
                        }
                        if (topics != null && topics.size() > 0)
                        {
                            // indexStart carries across tags, so each tag is searched for after
                            // the previous tag's match; after a miss it is -1, which indexOf
                            // treats as 0.
                            int indexStart = 0;
                            for (int i = 0; i < topics.size(); i++)
                            {
                                TextSeparator topic = topics.get(i);
                                String topicText = topic.getText();
                                indexStart = getText().toString().indexOf(topicText, indexStart);
                                if (indexStart != -1)
                                {
                                    // Caret inside a tag or at its end, but not at position 0: the
                                    // whole tag is selected and given a background colour, and the
                                    // watcher returns. Example: tag #ab# at 3..7 with the caret at
                                    // 7 selects 3 to 7.
                                    if (selectionStart != 0 && selectionStart >= indexStart &&
                                            selectionStart <= topicText.length() + indexStart)
                                    {
                                        setSelection(indexStart, topicText.length() + indexStart);
                                        s.setSpan(new BackgroundColorSpan(backgroundColor), indexStart,
                                                topicText.length() + indexStart, Spannable
                                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                                        return;
                                    }
                                    indexStart = indexStart + topicText.length();
                                }
                            }
                        }
                    }
                }
                // Reached only when no tag was selected above, so the new length becomes the
                // baseline for the next edit.
                lastLength = text.length();
                highlightTopics(s.toString());
            }
        });
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);
        // Nothing to adjust when no tags are recorded.
        if (topics == null || topics.size() == 0)
        {
            return;
        }
        int indexStart = 0;
        int indexEnd;
        for (int i = 0; i < topics.size(); i++)
        {
            TextSeparator topic = topics.get(i);
            String topicText = topic.getText();
            int textLength = getText().toString().length();
            // 依次查找该话题的每一处出现，光标落在话题内时移到话题之后
            while (true)
            {
                // indexStart is not reset between tags, so each tag's search starts where the
                // previous one stopped; after a miss it is -1, which indexOf treats as 0.
                indexStart = getText().toString().indexOf(topicText, indexStart);
                indexEnd = indexStart + topicText.length();
                if (indexStart == -1)
                {
                    break;
                }
                // A caret after a tag's start and up to its end is moved one past the end, over
                // the space insertTopic adds, or to the very end when the tag closes the text.
                // Example: tag at 2..6 in 10 characters with the caret at 4 moves it to 7.
                if (selStart > indexStart && selStart <= indexEnd)
                {
                    if (indexEnd + 1 > textLength)
                    {
                        setSelection(indexEnd);
                    }
                    else
                    {
                        setSelection(indexEnd + 1);
                    }
                    break;
                }
                indexStart = indexEnd;
            }
        }
    }

    /**
     * Adds a foreground colour span over every occurrence of each recorded tag; an empty text
     * clears the recorded tags instead.
     */
    private void highlightTopics(String text)
    {
        if (topics.size() == 0)
        {
            return;
        }
        if (TextUtils.isEmpty(text))
        {
            topics.clear();
        }
        else
        {
            Editable s = getText();
            int textLength = s.length();
            int indexStart = 0;
            int indexEnd;
            for (int i = 0; i < topics.size(); i++)
            {
                TextSeparator topic = topics.get(i);
                String topicText = topic.getText();
                // indexStart carries over from the previous tag here too; after a miss it is -1,
                // so the next tag is searched from the start.
                while (indexStart <= length())
                {
                    indexStart = text.indexOf(topicText, indexStart);
                    if (indexStart == -1)
                    {
                        break;
                    }
                    indexEnd = indexStart + topicText.length();
                    // Exclusive-exclusive spans, so text typed right at a tag's edges does not
                    // take its colour.
                    s.setSpan(new ForegroundColorSpan(foregroundColor), indexStart, indexEnd, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    indexStart = indexStart + topicText.length();
                }
            }
        }
    }

    /**
     * Wraps the tag text in its separator, writes it back into the given object, records it and
     * inserts it at the caret followed by a space. A null tag, or an empty text or separator, is
     * ignored. Example: separator # and text math become #math#.
     */
    public void insertTopic(TextSeparator text)
    {
        if (text == null)
        {
            return;
        }
        String topicId = text.getSeparator();
        String topic = text.getText();
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(topicId))
        {
            return;
        }
        topic = topicId + topic + topicId;
        text.setText(topic);
        topics.add(text);

        int selectionStart = getSelectionStart();
        Editable s = getText();
        // getSelectionStart is -1 when the text has no selection; the tag is then recorded but not
        // inserted.
        if (selectionStart >= 0)
        {
            s.insert(selectionStart, topic + " ");

            // A second space goes in at wherever the caret now sits, and the selection is set
            // there again.
            s.insert(getSelectionStart(), " ");
            setSelection(getSelectionStart());
        }
    }

    /**
     * Returns the recorded tags in a new list with every separator removed from their text. The
     * list holds the same objects, so the recorded tags lose their separators in place as well.
     */
    public List<TextSeparator> getTopics()
    {
        List<TextSeparator> result = new ArrayList<>();
        if (topics == null || topics.size() <= 0)
        {
            return result;
        }
        for (int i = 0; i < topics.size(); i++)
        {
            TextSeparator topic = topics.get(i);
            topic.setText(topic.getText().replace(topic.getSeparator(), ""));
            result.add(topic);
        }
        return result;
    }
}
