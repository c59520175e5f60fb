/*
 * Callback contract that hands a tapped StudentMark to its implementer through two methods.
 */
package com.calleto.helpmelib.listeners;

import com.calleto.helpmelib.objects.StudentMark;

public interface MarkTapListener {
    public void questionMark(StudentMark mark);
    public void getMarkUrl(StudentMark mark);
}
