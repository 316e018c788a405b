/*
 * Orders programs by current play status; the cache uses it to sort the single day of programs it
 * rebuilds from the database.
 */
package fm.qingting.qtradio.mem.cache.program;

import fm.qingting.qtradio.model.ProgramNode;

import java.util.Comparator;

class VirtualProgramScheduleComparator implements Comparator<ProgramNode>   
{  
    // Programs with play status 3 sort first; status 2 sorts after status 1
    public int compare(ProgramNode obj1, ProgramNode obj2) {  
  	  // The default of -1 puts obj1 first in every unmatched case. For example, statuses 1 and 2
  	  // return -1, and 3 against 1 also returns -1.
  	  int i = -1;
        int status1 = obj1.getCurrPlayStatus();
        int status2 = obj2.getCurrPlayStatus();
        if (status1 == status2) {
            i = 0;
        } else if ((status1 != 3) && (status2 == 3)) {
            i = 1;
        } else if ((status1 != 3) && (status2 != 3)) {
            if ((status1 == 2) && (status2 == 1)) {
                i = 1;
            }
        }
        return i;   
    }   
}
