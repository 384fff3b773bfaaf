package com.dorrorio.adapters;

import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.Stack;
import com.google.common.base.Function;

/**
 * Maps a user row's entries to Stacks for the nested StackListAdapter. A stack without a user gets
 * the row's user, so row has to be a MainFeedUserStacksRow. The Stack is changed in place.
 */
class UserStackMapper implements Function<MainFeedRow.RowStack, Stack> {
    final MainFeedAdapter outer;
    final MainFeedRow row;

    UserStackMapper(MainFeedAdapter adapter, MainFeedRow row) {
        this.outer = adapter;
        this.row = row;
    }

    @Override
    public Stack apply(MainFeedRow.RowStack input) {
        Stack inputStack;
        // Lists.transform is lazy, so this check runs again on each element read.
        if (input.getStack().getUser() != null) {
            inputStack = input.getStack();
        }
        else {
            inputStack = input.getStack();
            inputStack.setUser(((MainFeedUserStacksRow)row).getUser());
        }
        return inputStack;
    }
}
