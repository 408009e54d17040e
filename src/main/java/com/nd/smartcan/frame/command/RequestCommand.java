/*
 * Abstract command that posts itself through CommandHandler.postCommand with a callback and an
 * optional HandlePolicy. It keeps the SafeAsyncTask handed to beginTask so that cancel can
 * interrupt it. needTask always answers true.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.command.policy.HandlePolicy;
import com.nd.smartcan.frame.util.SafeAsyncTask;

@SuppressWarnings("rawtypes")
public abstract class RequestCommand<T> extends BaseCommand<T> implements IExecuteTask{
    
    protected SafeAsyncTask mTask;
    
    @SuppressWarnings("unchecked")
    public void post(final CommandCallback<T> callback){
        post(callback, null);
    }
    
    @SuppressWarnings("unchecked")
    public void post(final CommandCallback<T> callback, final HandlePolicy policy){
        CommandHandler.postCommand(this, callback, policy);
    }
    
    @Override
    public void cancel(){
        // The field is read once into a local, so the null check and the cancel act on the same
        // task even if beginTask replaces it meanwhile.
        SafeAsyncTask task = mTask;
        if(task == null){
            return;
        }
        task.cancel(true);
    }
    
    @Override
    public void beginTask(final SafeAsyncTask task) {
        mTask = task;
    }
    
    @Override
    public boolean needTask() {
        return true;
    }
}
