/*
 * Maps a row entry to its Stack for a RECOMMENDED or CHANNELS row. Stacks without a user get one
 * from the entry, which then has to be a MainFeedRecommendedRow.UserAndStack.
 */
package com.dorrorio.adapters;

import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.Stack;
import com.google.common.base.Function;

class RecommendedStackMapper implements Function<MainFeedRow.RowStack, Stack> {
    final MainFeedAdapter adapter;
    
    RecommendedStackMapper(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Stack apply(MainFeedRow.RowStack input) {
        Stack returnValue;
        // The Stack is changed in place. Lists.transform is lazy, so this runs again each time an
        // element is read.
        if (input.getStack().getUser() != null) {
            returnValue = input.getStack();
        }
        else {
            returnValue = input.getStack();
            returnValue.setUser(((MainFeedRecommendedRow.UserAndStack)input).getUser());
        }
        return returnValue;
    }
}
