/*
 * Wraps an array of AnswerItem objects read from and written to a TypedBundle under the key
 * "answers". Storage reads go through fromStorage, which unpacks the holder's bundle, builds one
 * AnswerItem per nested bundle in order, and passes the array to the ArrayCollection base.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class AnswerList extends ArrayCollection<AnswerItem> {
    /**
     * Shared instance with no items, built through the private no-argument constructor.
     */
    public static final AnswerList EMPTY = new AnswerList();

    private AnswerList() {
        this(new AnswerItem[0]);
    }

    public AnswerList(AnswerItem[] answerItems) {
        super(answerItems);
    }

    private AnswerList(TypedBundle bundle) {
        this(parseAnswers(bundle.getBundleArray("answers")));
    }

    /**
     * Output keeps the input's order and length; a zero-length input gives an empty array.
     */
    private static AnswerItem[] parseAnswers(TypedBundle[] bundles) {
        AnswerItem[] answers = new AnswerItem[bundles.length];

        for(int i = 0; i < answers.length; ++i) {
            answers[i] = new AnswerItem(bundles[i]);
        }

        return answers;
    }

    @Override
    public final TypedBundle toBundle() {
        // Writes under the same "answers" key the bundle constructor reads, so a bundle made here
        // can be read back.
        return this.putInto(new TypedBundle(), "answers");
    }

    public static AnswerList fromStorage(StorageHolder holder) {
        // A null holder gives null, not EMPTY.
        return holder != null?new AnswerList(holder.getBundle()):null;
    }
}
