/*
 * Links an info update back to one JarRunnable: onNotExist ends the task with 26, which the
 * manager reports as status -1 and removes. onUpdateFinish ignores the list it receives and reruns
 * verifyAndDeliver on whatever thread invokes it.
 */
package com.tencent.wifisdk.jar;

import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;

class JarTaskCallback implements JarTaskListener {
     final JarRunnable task;

     JarTaskCallback(JarRunnable task) {
         this.task = task;
     }

     @Override
     public void onNotExist() {
         //Jar not exist, send failure message.
         task.manager.handler.obtainMessage(26, task.taskId, -1, task.pkgId).sendToTarget();
         WifiLogger.logDebug("WiFiJarManager", "func JarRunnable->run ends, taskId:" + task.taskId + ",JAR_SATUS_LOCAL_NOT_EXIST");
     }

     @Override
     public void onUpdateFinish(ArrayList totDownInfos) {
         WifiLogger.logDebug("WiFiJarManager", "func JarRunnable->run ends, taskId:" + task.taskId + "onUpdateFinish");
         task.verifyAndDeliver();
     }
 }
