/*
 * Adds course parsing on top of the story request helpers, for requests whose responses carry
 * courses, experts and course story lists. Courses are inserted or updated by id, with the
 * caller's url time saved alongside. Experts go through insertOrUpdate. A course's story list is
 * rebuilt from scratch: old course–story links are removed first, then each story is parsed with
 * wrapStory, linked to its album and to the course.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SCourse;
import KP.SSpecialist;
import KP.SStoryx;

import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.CourseStoryRelation;
import com.telsarel.babyting.database.entity.Expert;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.CourseSql;
import com.telsarel.babyting.database.sql.CourseStoryRelationSql;
import com.telsarel.babyting.database.sql.ExpertSql;
import com.telsarel.babyting.database.util.EntityManager;

import java.util.ArrayList;

public abstract class BaseRequestGetCourses extends AbsStoryServentRequest
{

    public BaseRequestGetCourses(final String funcName)
    {
        super(funcName);
    }

    /**
     * 解析课程
     * 
     * @param sCourse
     */
    protected Course parseCourse(final SCourse sCourse, final long urlTime)
    {
        // Returns null for a null input. Otherwise the course is looked up by uID and then
        // inserted or updated. mUrlStamp is taken from the caller, not from the server record.
        Course iCourse = null;
        if (sCourse != null)
        {
            iCourse = CourseSql.getInstance().findByUnique(sCourse.uID);
            boolean insert = false;
            if (iCourse == null)
            {
                insert = true;
                iCourse = new Course();
            }
            iCourse.mCourseID = sCourse.uID;
            iCourse.mCourseName = sCourse.strName;
            iCourse.mCourseIntro = sCourse.strIntro;
            iCourse.mCoursePic = sCourse.strPic;
            iCourse.mCourseIcon = sCourse.strIcon;
            iCourse.mCourseAudio = sCourse.strAudio;
            iCourse.mCourseShareUrl = sCourse.strShareUrl;

            iCourse.mCourseSeconds = sCourse.uSeconds;
            iCourse.mCoursePlays = sCourse.uPlays;

            iCourse.mUrlStamp = urlTime;
            iCourse.mTimeStamp = sCourse.uStamp;
            // Courses with eType 2 are flagged as video; every other type is treated as not video.
            iCourse.isVideo = sCourse.eType == 2;
            if (insert)
            {
                CourseSql.getInstance().insert(iCourse);
            }
            else
            {
                CourseSql.getInstance().update(iCourse);
            }
        }
        return iCourse;
    }

    protected Expert parseExpert(final SSpecialist iSpecialist)
    {
        Expert iExpert = null;
        if (iSpecialist != null)
        {
            iExpert = new Expert();
            iExpert.mExpertID = iSpecialist.uID;
            iExpert.mExpertName = iSpecialist.strName;
            iExpert.mExpertPicUrl = iSpecialist.sIcon.strUrl;
            iExpert.mExpertPicVersion = iSpecialist.sIcon.uVer;
            iExpert.mExpertPage = iSpecialist.strPage;
            iExpert.mExpertStamp = iSpecialist.uStamp;
            iExpert.mExpertIntro = iSpecialist.strIntro;

            ExpertSql.getInstance().insertOrUpdate(iExpert);
        }
        return iExpert;
    }

    protected void parseCourseStory(final long courseID, final ArrayList<SStoryx> sStoryxList)
    {
        // Existing links for this course are deleted before anything else, so the stored list
        // matches this response. A null or empty list leaves the course with no stories.
        CourseStoryRelationSql.getInstance().removeByCourseID(courseID);
        if (sStoryxList != null && sStoryxList.size() > 0)
        {
            for (SStoryx iSStoryx : sStoryxList)
            {
                Story story = wrapStory(iSStoryx.sStory, true);
                if (story != null)
                {
                    // A positive radio album id takes priority and sets albumModeType 1. Only in
                    // the other case are the regular album id, album name and order applied, with
                    // albumModeType 0.
                    if (iSStoryx.uRadioAlbumID > 0)
                    {
                        story.albumId = iSStoryx.uRadioAlbumID;
                        story.albumModeType = 1;
                    }
                    else if (iSStoryx.uAlbumID > 0)
                    {
                        story.albumId = iSStoryx.uAlbumID;
                        story.storyAlbum = iSStoryx.strAlbumName;
                        story.albumOrder = (int) iSStoryx.uOrderby;
                        story.albumModeType = 0;
                    }

                    // 写入专辑与故事的关系
                    if (story.albumId > 0)
                    {
                        AlbumStoryRelation iAlbumCacheEntityStory = AlbumStoryRelationSql.getInstance().findByAlbumIdAndStoryId(story.albumId, story.albumModeType,
                                story.storyId, story.modeType);
                        boolean insert = false;
                        if (iAlbumCacheEntityStory == null)
                        {
                            iAlbumCacheEntityStory = new AlbumStoryRelation();
                            insert = true;
                        }
                        iAlbumCacheEntityStory.storyId = story.storyId;
                        iAlbumCacheEntityStory.modeType = story.modeType;
                        iAlbumCacheEntityStory.albumId = story.albumId;
                        iAlbumCacheEntityStory.storyAlbum = story.storyAlbum;
                        iAlbumCacheEntityStory.albumOrder = story.albumOrder;
                        iAlbumCacheEntityStory.albumModeType = story.albumModeType;

                        if (insert)
                        {
                            EntityManager.getInstance().insert(iAlbumCacheEntityStory);
                        }
                        else
                        {
                            EntityManager.getInstance().update(iAlbumCacheEntityStory);
                        }
                    }

                    // A new course link is inserted each time through the loop; this is safe from
                    // duplicates only because of the removal at the start. Album fields are copied
                    // onto it only when the story has a positive album id.
                    CourseStoryRelation iRelation = new CourseStoryRelation();
                    iRelation.courseID = courseID;
                    iRelation.storyId = story.storyId;
                    iRelation.modeType = story.modeType;

                    if (story.albumId > 0)
                    {
                        iRelation.albumId = story.albumId;
                        iRelation.storyAlbum = story.storyAlbum;
                        iRelation.albumOrder = story.albumOrder;
                        iRelation.albumModeType = story.albumModeType;
                    }
                    CourseStoryRelationSql.getInstance().insert(iRelation);
                }
            }
        }
    }
}
