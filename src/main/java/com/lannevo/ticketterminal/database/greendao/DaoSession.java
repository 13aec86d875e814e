/*
 * Builds a greenDAO session that owns a single DAO, for LogoUrlBean rows. The constructor takes
 * that DAO's config from the map passed in, sets its identity scope, and registers the DAO with
 * the base session; clear empties that scope again.
 */
package com.lannevo.ticketterminal.database.greendao;

import com.lannevo.ticketterminal.database.tablebeans.LogoUrlBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig logoUrlBeanDaoConfig;

    private final LogoUrlBeanDao logoUrlBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning lets initIdentityScope act on this session's own config rather than the map's
        // entry; a map with no LogoUrlBeanDao entry throws NullPointerException here.
        logoUrlBeanDaoConfig = daoConfigMap.get(LogoUrlBeanDao.class).clone();
        logoUrlBeanDaoConfig.initIdentityScope(type);

        logoUrlBeanDao = new LogoUrlBeanDao(logoUrlBeanDaoConfig, this);

        registerDao(LogoUrlBean.class, logoUrlBeanDao);
    }
    
    public void clear() {
        logoUrlBeanDaoConfig.clearIdentityScope();
    }

    public LogoUrlBeanDao getLogoUrlBeanDao() {
        return logoUrlBeanDao;
    }

}
