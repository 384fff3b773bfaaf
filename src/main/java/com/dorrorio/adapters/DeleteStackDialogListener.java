package com.dorrorio.adapters;

class DeleteStackDialogListener implements com.afollestad.materialdialogs.v {
    final StackMenuListener2 owner;

    DeleteStackDialogListener(StackMenuListener2 owner) {
        this.owner = owner;
    }

    /**
     * Runs on the dialog action. The delete request is queued on the adapter's executor rather
     * than sent here.
     */
    @Override
    public void a(com.afollestad.materialdialogs.h hMaterialDialog, com.afollestad.materialdialogs.c_2 hDialogAction) {
        owner.owner.executor.execute(new DeleteStackTask(this));
    }
}
