package androidx.databinding;

/**
 * The app's root mapper (generated form): the mappers of the modules whose bound layouts are in
 * the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    addMapper(new cn.obvalia.talk_parent.DataBinderMapperImpl());
    addMapper(new cn.obvalia.talk.databinding.DataBinderMapperImpl());
    addMapper(new cn.obvalia.servicer.taskcenter.DataBinderMapperImpl());
    addMapper(new com.rendavel.junior.home.DataBinderMapperImpl());
    addMapper(new com.rendavel.freetalk.DataBinderMapperImpl());
  }
}
