/*
 * Enumerates event kinds, each carrying a fixed integer code; the codes are unique but not in
 * declaration order, since EventSomething has 2 after LogoDownloadSuccess's 106.
 */
package com.lannevo.ticketterminal.core;

import java.io.Serializable;

public enum EventTag implements Serializable {
    /** 至空 */
    NoEvent(1),
    /** 切换项目 */
    ChangeProject(88),
    /** 关闭登录页面 */
    CloseLoginActivity(101),
    /** 刷新系统设置 */
    RefreshSysSet(102),
    /** 退出登录后关闭所有Activity */
    finishALlActivity(103),
    /** 票夹fragment刷新头部 */
    ticketPocketFragmentRefrehHeadDeta(104),
    /** 申请的机器没用 */
    CANNOTUSE(105),
    /** logo下载成功 */
    LogoDownloadSuccess(106),
    /** 有事发生之何事？什么事？有事要发生吗？(-_-) */
    EventSomething(2);

    private int value;

    EventTag(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints only the integer code, not the constant's name, so NoEvent shows as
        // EventTag{value=1}.
        return "EventTag{" +
                "value=" + value +
                '}';
    }
}
