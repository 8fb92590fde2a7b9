/*
 * Forwards messages posted to this handler to its owning ao instance, but only while m.gO is set.
 * Codes 3 and 4 make the same call and differ only in the "&og=1" or "&og=2" tag passed.
 */
package com.baidu.location;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

class ap extends Handler {
   final ao owner;

   ap(ao owner) {
      this.owner = owner;
   }

   public void handleMessage(Message message) {
      if(m.gO) {
         switch(message.what) {
         case 1:
            this.owner.b((Location)message.obj);
            return;
         case 2:
            // With Y null the message falls through to break and is dropped.
            if(this.owner.Y != null) {
               this.owner.Y.a((String)message.obj);
               return;
            }
            break;
         case 3:
            ao.access$3900(this.owner, "&og=1", (Location)message.obj);
            return;
         case 4:
            ao.access$3900(this.owner, "&og=2", (Location)message.obj);
            return;
         default:
            return;
         }
      }

   }
}
