/*
 * Orders program nodes by play status: status 3 comes before every other status, and status 1
 * comes before status 2.
 */
package fm.qingting.qtradio.model;

import java.util.Comparator;

class VirtualProgramScheduleComparator implements Comparator<ProgramNode> {
    @Override
    public int compare(ProgramNode obj1, ProgramNode obj2) {
        final int status1 = obj1.getCurrPlayStatus();
        final int status2 = obj2.getCurrPlayStatus();
        if (status1 == status2) {
            return 0;
        }
        if (status1 == 3 && status2 != 3) {
            // 当前播放的需要排在最前面；
            return -1;
        }
        if (status1 != 3 && status2 == 3) {
            // 当前播放的需要排在最前面；
            return 1;
        }
        if (status1 != 3 && status2 != 3) {
            if (status1 == 2 && status2 == 1) {
                // 状态为2的排在状态为1的后面
                return 1;
            }
        }
        // Any other pair of different statuses returns -1; e.g. compare(1,2) gives -1 and
        // compare(2,1) gives 1.
        return -1;
    }
}
