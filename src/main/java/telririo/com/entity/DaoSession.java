/*
 * Holds one set of DAOs built from the master's configurations, each with its own identity cache
 * of the chosen type. The constructor clones every DaoConfig before giving it an identity scope,
 * so these caches are not shared with other sessions made from the same DaoMaster. Each DAO is
 * then registered against its entity class, which is how generic session calls find the DAO for a
 * given object.
 */
package telririo.com.entity;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session (schema version 17).
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelEntityDaoConfig;
    private final DaoConfig contentEntityDaoConfig;
    private final DaoConfig spinnerListEntityDaoConfig;
    private final DaoConfig groupListDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig userSaveDaoConfig;

    private final ChannelEntityDao channelEntityDao;
    private final ContentEntityDao contentEntityDao;
    private final SpinnerListEntityDao spinnerListEntityDao;
    private final GroupListDao groupListDao;
    private final UserInfoDao userInfoDao;
    private final UserSaveDao userSaveDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold this class; if DaoMaster did not register it, get returns null
        // and clone throws a NullPointerException.
        channelEntityDaoConfig = daoConfigMap.get(ChannelEntityDao.class).clone();
        channelEntityDaoConfig.initIdentityScope(type);

        contentEntityDaoConfig = daoConfigMap.get(ContentEntityDao.class).clone();
        contentEntityDaoConfig.initIdentityScope(type);

        spinnerListEntityDaoConfig = daoConfigMap.get(SpinnerListEntityDao.class).clone();
        spinnerListEntityDaoConfig.initIdentityScope(type);

        groupListDaoConfig = daoConfigMap.get(GroupListDao.class).clone();
        groupListDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userSaveDaoConfig = daoConfigMap.get(UserSaveDao.class).clone();
        userSaveDaoConfig.initIdentityScope(type);

        // DAOs are built only after all six configs exist, and each one receives its cloned config
        // and this session.
        channelEntityDao = new ChannelEntityDao(channelEntityDaoConfig, this);
        contentEntityDao = new ContentEntityDao(contentEntityDaoConfig, this);
        spinnerListEntityDao = new SpinnerListEntityDao(spinnerListEntityDaoConfig, this);
        groupListDao = new GroupListDao(groupListDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        userSaveDao = new UserSaveDao(userSaveDaoConfig, this);

        // Maps each entity class to its DAO. The base session's generic insert, load and delete
        // look the DAO up in this map, so an entity type left out here cannot be passed to them.
        registerDao(ChannelEntity.class, channelEntityDao);
        registerDao(ContentEntity.class, contentEntityDao);
        registerDao(SpinnerListEntity.class, spinnerListEntityDao);
        registerDao(GroupList.class, groupListDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(UserSave.class, userSaveDao);
    }
    
    /**
     * Empties every identity cache, so the next load of any key builds a fresh object from the
     * database instead of returning the cached one. Rows in the database are not touched.
     */
    public void clear() {
        channelEntityDaoConfig.getIdentityScope().clear();
        contentEntityDaoConfig.getIdentityScope().clear();
        spinnerListEntityDaoConfig.getIdentityScope().clear();
        groupListDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        userSaveDaoConfig.getIdentityScope().clear();
    }

    public ChannelEntityDao getChannelEntityDao() {
        return channelEntityDao;
    }

    public ContentEntityDao getContentEntityDao() {
        return contentEntityDao;
    }

    public SpinnerListEntityDao getSpinnerListEntityDao() {
        return spinnerListEntityDao;
    }

    public GroupListDao getGroupListDao() {
        return groupListDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public UserSaveDao getUserSaveDao() {
        return userSaveDao;
    }

}
